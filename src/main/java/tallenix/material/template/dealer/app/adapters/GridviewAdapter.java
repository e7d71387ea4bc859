/*
 * Serves a grid of thumbnail URLs. Each cell holds an image and a progress spinner, found once and
 * kept in a view holder tag. On every bind the adapter's single ImageDownloader is asked to load
 * the cell's URL into that image while the spinner shows.
 */
package tallenix.material.template.dealer.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.network.ImageDownloader;

/**
 * Thumbnail cells of the gallery's picture overview grid; a cell's position is the picture's
 * index.
 */
public class GridviewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> lThumbs;
    private ImageDownloader mImageLoader;

    public GridviewAdapter(Context context, ArrayList<String> thumbs) {
        this.mContext = context;
        this.lThumbs = thumbs;
        // One downloader is shared by all cells of this adapter.
        this.mImageLoader = new ImageDownloader(context);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid.
        return lThumbs == null ? 0 : lThumbs.size();
    }

    @Override
    public String getItem(int position) {
        return lThumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which is the picture's index in the gallery.
        return position;
    }

    static class ViewHolder {
        ImageView ivThumb;
        ProgressBar pb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_gridview, parent, false);
            vh = new ViewHolder();
            vh.ivThumb = (ImageView) convertView.findViewById(R.id.thumbnail);
            vh.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            // The holder is stored as the tag so recycled cells skip the view lookups.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, recycled cells included, so a reused cell is asked to load the URL
        // at its new position.
        mImageLoader.download(getItem(position), vh.ivThumb, vh.pb);
        return convertView;
    }
}
