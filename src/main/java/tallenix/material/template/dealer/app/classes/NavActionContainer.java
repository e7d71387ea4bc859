/*
 * Wraps one navigation entry's views and keeps its selected look in step with a flag. A click on
 * the container reports its Nav value to the Context passed in. SetSelected fades the indicator in
 * and unselects every other container in the given list; each fade-out hides that indicator when
 * it ends.
 */
package tallenix.material.template.dealer.app.classes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.enums.Nav;
import tallenix.material.template.dealer.app.utils.Utils;

public class NavActionContainer
{
	public boolean bSelected = false;
	public boolean bAdded;
	private Nav eNav;
	private RelativeLayout rlContainer;
	private View vSelected;
	private ImageView ivLogo;
	private TextView tvTitle;
	private onNavClickListener oListener;
	
	View.OnClickListener navClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(oListener != null)
				oListener.NavClicked(eNav);
		}
	};

	public NavActionContainer(Context c, Nav _navEnum, RelativeLayout _rlContainer, View _vSelected, ImageView _ivLogo, TextView _tvTitle)
	{
		// The cast throws ClassCastException if the Context does not implement onNavClickListener.
		oListener = (onNavClickListener) c;
		eNav = _navEnum;
		rlContainer = _rlContainer;
		vSelected = _vSelected;
		ivLogo = _ivLogo;
		tvTitle = _tvTitle;
		bAdded = false;
		
		rlContainer.setOnClickListener(navClicked);
	}
	
	public void SetSelected(ArrayList<NavActionContainer> objs)
	{
		rlContainer.setSelected(true);
		
		bSelected = true;
		
		vSelected.setVisibility(View.VISIBLE);
		vSelected.setAlpha(0.0f);
		// setListener(null) replaces the hide-on-end listener that UnSelect may have left on this
		// view's animator, so a fade-in does not end by setting the view GONE.
		vSelected.animate().alpha(1.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
		
		if(objs != null)
		{
			for(NavActionContainer obj : objs)
			{
				// Compared by Nav value rather than by instance, so every container for a
				// different entry is unselected, including ones that were not selected.
				if(obj.eNav != eNav)
				{
					obj.UnSelect();
				}
			}
		}
	}
	
	public void UnSelect()
	{
		rlContainer.setSelected(false);
		
		vSelected.setAlpha(1.0f);
		vSelected.animate().alpha(0.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() 
		{
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				vSelected.setVisibility(View.GONE);
			}
		});
		
		bSelected = false;
	}
	
	public void Hide()
	{
		rlContainer.setVisibility(View.GONE);
	}
	
	public RelativeLayout getView()
	{
		bAdded = true;
		return rlContainer;
	}
	
	public interface onNavClickListener 
	{
		public abstract void NavClicked(Nav _nav);
	}
}
