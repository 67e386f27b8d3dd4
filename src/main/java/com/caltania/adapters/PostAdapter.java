/*
 * Binds a list of post models to ListView rows, inflating the day or night row layout and caching
 * child views in a ViewHolder kept as the row's tag. Each getView call fills the holder from one
 * model. The username gets a developer label for one fixed name, and post text is rendered as HTML
 * when the helper detects markup. The row also shows the date text, a "+n" like count, the post id
 * and a generated text avatar.
 */
package com.caltania.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltania.R;
import com.caltania.models.PostsDataModel;
import com.caltania.utils.PreferencesUtil;
import com.caltania.utils.XposedUtils;

import java.util.ArrayList;

public class PostAdapter extends ArrayAdapter<PostsDataModel> {

    private ArrayList<PostsDataModel> dataset;
    Context mContext;

    XposedUtils xposedUtils = new XposedUtils();

    // View lookup cache
    private static class ViewHolder {
        TextView txt_username;
        TextView txt_comment;
        TextView txt_date;
        TextView txt_likes;
        TextView txt_cid;
        ImageView img_profile;
    }

    public PostAdapter(ArrayList<PostsDataModel> data, Context context) {
        super(context, R.layout.posts, data);
        this.dataset = data;
        this.mContext = context;


    }

    private int lastPosition = -1;



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        PostsDataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // The night check runs only when a row is first inflated. A recycled row keeps the layout
        // it was created with, so a mode or hour change shows only on newly inflated rows.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if(PreferencesUtil.getDefaultBooleanPreference(getContext(), "enableNightMode") && (Integer.parseInt(xposedUtils.getHour()) >= xposedUtils.getNightModeHour(getContext()) || Integer.parseInt(xposedUtils.getHour()) <= 6) ){
                convertView = inflater.inflate(R.layout.post_night_mode, parent, false);
            }else{
                convertView = inflater.inflate(R.layout.posts, parent, false);
            }

            viewHolder.txt_username = convertView.findViewById(R.id.txt_username);
            viewHolder.txt_comment =  convertView.findViewById(R.id.txt_comment);
            viewHolder.txt_date =  convertView.findViewById(R.id.txt_date);
            viewHolder.txt_likes = convertView.findViewById(R.id.txt_likes);
            viewHolder.txt_cid = convertView.findViewById(R.id.txt_postId);
            viewHolder.img_profile = convertView.findViewById(R.id.image_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The match ignores case, so any capitalisation of that name gets the label.
        if(dataModel.getUsername().equalsIgnoreCase("jane doe")){
            viewHolder.txt_username.setText("Jane Doe (Developer)");
        }else viewHolder.txt_username.setText(dataModel.getUsername());

        if(xposedUtils.isHtml(dataModel.getPost())){
            viewHolder.txt_comment.setText(Html.fromHtml(dataModel.getPost()));
        }else viewHolder.txt_comment.setText(dataModel.getPost());

        viewHolder.txt_date.setText(dataModel.getDays());

        // Zero likes shows blank and any other count gets a plus sign, e.g. 3 shows "+3". The
        // blank is set explicitly because a recycled row may still hold an earlier count.
        if(dataModel.getLikes() == 0){
            viewHolder.txt_likes.setText("");
        }else viewHolder.txt_likes.setText("+"+dataModel.getLikes());

        // String.valueOf turns the id into text; an int passed straight to setText would be taken
        // as a string resource id.
        viewHolder.txt_cid.setText(String.valueOf(dataModel.getPostId()));
        viewHolder.img_profile.setImageDrawable(xposedUtils.getUserTextDrawable(dataModel.getUsername()));
        // Return the completed view to render on screen
        return convertView;
    }
}
