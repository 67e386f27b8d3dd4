/*
 * Binds comment models to rows with the same ViewHolder pattern, choosing the day or night row
 * layout at inflation. Each bound row plays a slide animation whose direction follows scrolling,
 * tracked through lastPosition. A username matching this device's stored username shows as "You",
 * and the post list's developer label applies otherwise. Rows with an empty username hide the
 * avatar but keep its space.
 */
package com.caltania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltania.R;
import com.caltania.models.PostCommentModel;
import com.caltania.utils.PreferencesUtil;
import com.caltania.utils.XposedUtils;

import java.util.ArrayList;

public class PostCommentAdapter extends ArrayAdapter<PostCommentModel> {

    private ArrayList<PostCommentModel> dataset;
    Context mContext;

    XposedUtils xposedUtils = new XposedUtils();

    // View lookup cache
    private static class ViewHolder {
        TextView username;
        TextView user_reply;
        ImageView img_profile;
    }

    public PostCommentAdapter(ArrayList<PostCommentModel> data, Context context) {
        super(context, R.layout.list_comment, data);
        this.dataset = data;
        this.mContext = context;
    }

    /**
     * Holds the position of the last bound row. Starting at -1 makes the first row, position 0,
     * count as moving down.
     */
    private int lastPosition = -1;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        PostCommentModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if(PreferencesUtil.getDefaultBooleanPreference(getContext(), "enableNightMode") && (Integer.parseInt(xposedUtils.getHour()) >= xposedUtils.getNightModeHour(getContext()) || Integer.parseInt(xposedUtils.getHour()) <= 6) ){
                convertView = inflater.inflate(R.layout.list_comment_night_mode, parent, false);
            }else{
                convertView = inflater.inflate(R.layout.list_comment, parent, false);
            }

            viewHolder.username = convertView.findViewById(R.id.text_message_name);
            viewHolder.user_reply = convertView.findViewById(R.id.text_message_body);
            viewHolder.img_profile = convertView.findViewById(R.id.image_message_profile);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // A position above the last bound one means the list moved down, so the row rises from the
        // bottom; otherwise it drops from the top. After binding 5, binding 6 picks
        // up_from_bottom, while binding 4, or 5 again, picks down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);

        convertView.startAnimation(animation);
        lastPosition = position;

        // The own-name check runs first, so if the stored username is the fixed developer name,
        // the row still reads "You".
        if(dataModel.getUsername().equalsIgnoreCase(PreferencesUtil.username(mContext))){
            viewHolder.username.setText("You");
        }else if(dataModel.getUsername().equalsIgnoreCase("jane doe")){
            viewHolder.username.setText("Jane Doe (Developer)");
        } else viewHolder.username.setText(dataModel.getUsername());

        viewHolder.user_reply.setText(dataModel.getComment());
        if (dataModel.getUsername().isEmpty()){
            // INVISIBLE rather than GONE keeps the avatar's space in the layout.
            viewHolder.img_profile.setVisibility(View.INVISIBLE);
        }else{
            // recycled rows may have been hidden for an empty username
            viewHolder.img_profile.setVisibility(View.VISIBLE);
            viewHolder.img_profile.setImageDrawable(xposedUtils.getUserTextDrawable(dataModel.getUsername()));
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
