/*
 * Builds the pages of an intro pager, with the page count equal to the size of the list given.
 * Each page gets two text views set in the regular and bold Gothic fonts from assets, plus a
 * background picked by the page's position. Pages are added to and removed from the pager
 * container directly, and each view serves as its own key.
 */
package com.seldavel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavel.R;

import java.util.ArrayList;

public class WelcomeAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> data;
    LayoutInflater inflater;
    Typeface tf, tfB;

    TextView txtInfo1, txtInfo2;

    public WelcomeAdapter(Context context, ArrayList<String> data){
        this.context = context;
        this.data = data;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View layout = inflater.inflate(R.layout.adapter_item_welcome, null);
        RelativeLayout imgWelcomeItem = (RelativeLayout) layout.findViewById(R.id.imgWelcomeItem);

        // Both typefaces are loaded from assets again on every page creation, and the fields hold
        // only those of the page created last.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"); // Load Fonts
        tfB = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF"); // Load Fonts Bold

        txtInfo1 = (TextView) layout.findViewById(R.id.txtWording1);
        txtInfo1.setTypeface(tfB);
        txtInfo2 = (TextView) layout.findViewById(R.id.txtWording2);
        txtInfo2.setTypeface(tf);

        // The position is turned into a string for the switch. Positions 0, 1 and 2 get the three
        // slide backgrounds, and any higher position gets no background set here.
        switch (Integer.toString(position)){
            case "0" :
                imgWelcomeItem.setBackgroundResource(R.drawable.pic_slide_1);
                break;

            case "1" :
                imgWelcomeItem.setBackgroundResource(R.drawable.pic_slide_2);
                break;

            case "2" :
                imgWelcomeItem.setBackgroundResource(R.drawable.pic_slide_3);
                break;

        }

        collection.addView(layout);

        return layout;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem, which is valid because that view is also
        // the page's key object.
        container.removeView((View) object);
    }
}
