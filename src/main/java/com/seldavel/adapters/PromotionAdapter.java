/*
 * Lists Promotion items as rows showing a thumbnail fetched through AQuery and a title. On the
 * first inflation a ViewHolder is stored in the row's tag, so recycled rows reuse the views
 * already looked up. Count and items come straight from the list, and the position is used as the
 * id.
 */
package com.seldavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.seldavel.R;
import com.seldavel.utils.Promotion;
import com.seldavel.utils.Static;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

	ArrayList<Promotion> promotions;
	Context context;
	LayoutInflater inflater;
	View view;

	public PromotionAdapter(ArrayList<Promotion> promotions, Context context) {
		this.promotions = promotions;
		this.context = context;
		
		// With a null context, the inflater is obtained from the shared Static context instead, so
		// that value must already be set.
		if(context != null)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		}
		else 
		{	
			inflater = (LayoutInflater) Static.CONTEXT_VIEWPAGER_ADAPTER
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Promotion promotion = promotions.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_item_promotion, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.imgPromotion);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtPromotion);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.btnPro);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The thumbnail is requested on every bind because a recycled row's image view may still
		// show an earlier promotion's picture.
		AQuery aQuery = new AQuery(context);
		aQuery.id(viewHolder.imgThumb).image(promotion.getImageThumb());
		
		viewHolder.txtTitle.setText(promotion.getTitle());

		return convertView;
	}

	@Override
	public int getCount() {

		return promotions.size();
	}

	@Override
	public Object getItem(int position) {

		return promotions.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	static class ViewHolder {

		ImageView imgThumb;
		TextView txtTitle;
		RelativeLayout relativeLayout;
	}
}
