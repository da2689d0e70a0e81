/*
 * Shows a board post's replies in a list view and sends like and delete requests for them. getView
 * binds each REPLY row from the adapter's list. It wires the like icon to postLike, the more menu
 * (shown only on the signed-in user's own replies) to the viewer's edit or to postDelete, and the
 * report icon to the viewer's report popup. The Volley responses write back into the REPLY items
 * or the list, then notify the view so that rebound rows show the new state.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.moogab.kpop_world.Activity.BoardViewer;
import com.brinora.moogab.kpop_world.DataStringFormat;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.REPLY;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class LIST_REPLY extends BaseAdapter {

	private BoardViewer viewer;
	private LayoutInflater inflater;
	private ArrayList<REPLY> data;
	private BOARD boardItem;
	private Fc fc;

	/**
	 * Keeps the board item and Fc references that the viewer returns at construction; the inflater
	 * is built from the viewer as its context.
	 */
	public LIST_REPLY(BoardViewer viewer, ArrayList<REPLY> data) {
	    this.viewer = viewer;
		inflater  = LayoutInflater.from(viewer);
		this.data = data;
		this.boardItem = viewer.getBoardItem();
		this.fc = viewer.getFc();
	}

	/**
	 * Keeps the caller's list itself, not a copy, so addDataSet, editContents and deleteReply
	 * later change that same object.
	 */
	public void setDataSet(ArrayList<REPLY> data) {
	    this.data = data;
	    notifyDataSetChanged();
    }

	/**
	 * Appends in place to whatever list is current, then rebinds every visible row.
	 */
	public void addDataSet(ArrayList<REPLY> addData) {
		data.addAll(addData);
		notifyDataSetChanged();
	}

	/**
	 * pos indexes the current list, and an index outside 0..size-1 makes ArrayList.get throw. Only
	 * the text changes before the rebind.
	 */
	public void editContents(int pos, String editContents) {
	    data.get(pos).setContents(editContents);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item rather than an index, so the intended reply goes
     * even if the list shifted while the delete request was in flight.
     */
    private void deleteReply(REPLY item) {
        data.remove(item);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public REPLY getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({"InflateParams", "DefaultLocale"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given. A recycled view is rebound in
		// full below, so every view state and listener has to be set again on each call.
		if (convertView == null) {
			Context context = parent.getContext();
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			convertView = inflater.inflate(R.layout.item_reply, parent, false);
		}
		final REPLY item = getItem(position);
        // Bind-time index captured for the popup menu's edit and delete actions.
        final int pos = position;

		TextView contents = convertView.findViewById(R.id.contents);
		contents.setText(item.getContents());

		final ImageView userThumb = convertView.findViewById(R.id.appIcon);
		// The literal "default" means the user has no picture, so the grey built-in profile
		// drawable is shown instead of loading a URL; a load still pending from the recycled row
		// is cancelled.
		if (item.getUserThumb().equals("default")) {
			Glide.with(viewer).clear(userThumb);
			userThumb.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
		} else {
			Glide.with(viewer).load(item.getUserThumb())
					.apply(new RequestOptions().circleCrop())
					.transition(new DrawableTransitionOptions().crossFade())
					.into(userThumb);
		}

		TextView advertiser = convertView.findViewById(R.id.advertiser);
		String userName = item.getUserName();
		String createDate = item.getCreateDate();
		// The line reads as the user name, a middle dot, then createDate as formatted by
		// calculateTime.
		advertiser.setText(userName + "ㆍ" + DataStringFormat.calculateTime(viewer, createDate));

		final ImageView likeIcon = convertView.findViewById(R.id.likeIcon);
		final TextView likeCount = convertView.findViewById(R.id.likeCount);
		// Only "1" counts as liked; any other value draws the unliked icon.
		if (item.getIsLike().equals("1")) {
			likeIcon.setImageDrawable(fc.getFunc().getDrawThumbUp(true));
		} else {
			likeIcon.setImageDrawable(fc.getFunc().getDrawThumbUp(false));
		}
		// The like response updates these two views and the REPLY item, so a rebound row keeps it.
		likeIcon.setOnClickListener(view -> postLike(item, likeIcon, likeCount));
		likeCount.setText(item.getLikeCount());

		ImageView more = convertView.findViewById(R.id.more);
		// A null id becomes "0" before the comparison, so with no stored id the menu shows only
		// for replies whose user id is "0".
		String uid = fc.getPref().getUser().getId();
		if (uid == null) uid = "0";

		// Both branches set visibility because a recycled row may carry the other state.
		if (item.getUserId().equals(uid)) {

			more.setVisibility(ImageView.VISIBLE);

			more.setOnClickListener(view -> {
				PopupMenu popupMenu = new PopupMenu(viewer, view);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(R.menu.more_popup, popupMenu.getMenu());
				popupMenu.show();

				// Edit hands the index back to the viewer, while delete runs its request here.
				// Returning true marks the click handled for any menu item.
				popupMenu.setOnMenuItemClickListener(menuItem -> {
				    int id = menuItem.getItemId();

                    if (id == R.id.edit) {
				        viewer.editReply(pos);
                    } else if (id == R.id.delete) {
				        postDelete(pos);
                    }

				    return true;
                });
			});

		} else {
			more.setVisibility(ImageView.INVISIBLE);
		}

		ImageView report = convertView.findViewById(R.id.report);
		// The position rides in the tag, set anew on each bind, so the click reads the row's
		// current position.
		report.setTag(position);
		report.setOnClickListener(view -> {
			REPLY reply = getItem((Integer) view.getTag());
			viewer.showReportPopup("reply", reply.getId());
		});

		return convertView;
	}

	@SuppressLint("SetTextI18n")
	private void postLike(final REPLY item, final ImageView likeIcon, final TextView likeCount) {
		// The server's "error" field decides the outcome. "false" applies the returned isLike and
		// likeCount, "true" toasts its message, and any other value does nothing. A body that is
		// not JSON or lacks "error" is only logged, and a network or HTTP failure toasts the
		// Volley error message.
		VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.like.POST_REPLY, response -> {

			try {
				String resultResponse = new String(response.data);
				JSONObject result = new JSONObject(resultResponse);
				String status = result.getString("error");
				String message;

				if (status.equals("false")) {

					// isLike arrives as "true" or "false" and is stored in the "1"/"0" form that
					// getView reads; a missing field counts as not liked.
					String isLike = result.optString("isLike", "false");
					item.setIsLike(isLike.equals("true") ? "1" : "0");
					if (isLike.equals("true")) {
						likeIcon.setImageDrawable(fc.getFunc().getDrawThumbUp(true));
					} else {
						likeIcon.setImageDrawable(fc.getFunc().getDrawThumbUp(false));
					}
					// A missing likeCount is shown and stored as "-".
					String likeCountTxt = result.optString("likeCount", "-");
					likeCount.setText(likeCountTxt);
					item.setLikeCount(likeCountTxt);

				} else if (status.equals("true")) {
					message = result.getString("message");
					Toast.makeText(viewer, message, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}, error -> Toast.makeText(viewer, error.getMessage(), Toast.LENGTH_SHORT).show()) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				// userId is the signed-in user from preferences, whereas postDelete sends the
				// reply author's id.
				params.put("targetId", item.getId());
				params.put("userId", fc.getPref().getUser().getId());
				return params;
			}
		};
		fc.getRequestQueue().add(multipartRequest);
	}

	/**
	 * Deletes the reply at pos. The reply is taken when the request is made, and on success that
	 * same reply is removed from the list, wherever earlier removals have moved it.
	 */
	private void postDelete(final int pos) {
	    final REPLY item = getItem(pos);
	    VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.reply.DELETE, response -> {

            try {
                String resultResponse = new String(response.data);
                JSONObject result = new JSONObject(resultResponse);
                String status = result.getString("error");
                String message;

                if (status.equals("false")) {
                    deleteReply(item);
                    // After the local removal, calls the viewer's reply with the count URL and
                    // true.
                    viewer.reply(FcUrl.reply.COUNT, true);
                } else if (status.equals("true")) {
                    message = result.getString("message");
                    Toast.makeText(viewer, message, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> Toast.makeText(viewer.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("replyId", item.getId());
                params.put("userId", item.getUserId());
                return params;
            }
        };
        // Goes onto the same Fc request queue as likes, reached here through the viewer.
        viewer.getFc().getRequestQueue().add(multipartRequest);
    }

}
