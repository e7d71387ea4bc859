/*
 * Renders map clusters so that a group is drawn as a cluster marker only when it holds two or more
 * items. A lone item keeps its own marker instead of appearing as a cluster of one, while all
 * other drawing follows the default renderer.
 */
package tallenix.material.template.dealer.app.views;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class CustomerClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {

    public CustomerClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // Render clusters only if they have more than 1 item
        return cluster.getSize() > 1;
    }

}
