/*
 * Turns a list of quote maps into list rows that show the quote body in a custom font, with icons
 * to favourite, share and comment on it. getView inflates a row only when no recycled view is
 * passed in and caches its child views in a ViewHolder. On every call it re-tags the icons with
 * the current quote's id and name, so the listeners set at inflation act on whichever quote the
 * row now shows. Favourite state lives in DBHelper, keyed by the quote id. The protected helpers
 * attach listeners or icon state for one entity to a given row, and getView does not call them.
 */
package com.example.androidhive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenex.fact.R;
import com.zendenex.fact.db.DBHelper;
import com.socialize.CommentUtils;
import com.socialize.LikeUtils;
import com.socialize.ShareUtils;
import com.socialize.api.action.share.SocialNetworkDialogListener;
import com.socialize.entity.Entity;
import com.socialize.entity.Like;
import com.socialize.error.SocializeException;
import com.socialize.listener.like.LikeAddListener;
import com.socialize.listener.like.LikeDeleteListener;
import com.socialize.networks.PostData;
import com.socialize.networks.SocialNetwork;

import java.util.ArrayList;
import java.util.HashMap;

public class QuotesLazyAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Shared by every like listener that setLikeListener creates, so it is one flag for the whole
	 * adapter, not one per row.
	 */
	boolean isLiked = false;
	/**
	 * setLikeListener only attaches its listener when the listposition it gets equals this value,
	 * which starts at 0.
	 */
	int currentPosition = 0;
	/**
	 * Each map supplies "id" (parsed as an int), "body", and optionally "title".
	 */
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	
	public QuotesLazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map, so callers must index data to reach the
		// quote.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	        
		ViewHolder holder;
			
		HashMap<String, String> map = data.get(position);
		// Integer.parseInt throws NumberFormatException if "id" is missing or not numeric, so
		// every map needs a numeric id.
		int quotesID = Integer.parseInt(map.get("id"));
		
	    Log.v("ConvertView", String.valueOf(position) + " - " + String.valueOf(quotesID));
	    
		final String quote_name;
		// The name given to share and comment entities is the title when present, otherwise the
		// body; a map with only body "Be kind" uses "Be kind".
		if(map.get("title") == null)
		{
			quote_name = map.get("body");
		}
		else
		{
			quote_name = map.get("title");
		}
		
		if (convertView == null) 
		{
			
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.quotes_list_row, null);
			
			holder = new ViewHolder();
			holder.quotes = (TextView) convertView.findViewById(R.id.title); 
			
			holder.imgLike = (ImageView) convertView.findViewById(R.id.img_like);
			holder.imgShare = (ImageView) convertView.findViewById(R.id.img_share);
			holder.imgComment = (ImageView) convertView.findViewById(R.id.img_comment);
			convertView.setTag(holder);

			// These listeners are attached only when a row is first inflated. Recycled rows keep
			// them, so each listener reads the quote id and name from the view's tags instead of
			// capturing them.
			holder.imgLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView imgView = (ImageView) v;
					// The tag is the Integer set at the end of getView, unboxed here; a tap before
					// the first tagging would fail the cast.
					int quote_id = (Integer) imgView.getTag();
					Log.v("Set DebugLike", String.valueOf(quote_id));
					// Toggles the favourite. An unmarked quote is stored and shows the liked icon,
					// a marked one is removed. Only the tapped icon changes now; other rows pick
					// up the state on their next getView.
					if(!DBHelper.isFav(activity, quote_id))
					{
						imgView.setImageResource(R.drawable.btn_liked);
						DBHelper.setFav(activity, quote_id);
					    Toast.makeText(activity, R.string.toast_markasfav, Toast.LENGTH_SHORT).show();
					}
					else
					{
						imgView.setImageResource(R.drawable.btn_unlike);
						DBHelper.deleteFav(activity, quote_id);
					    Toast.makeText(activity, R.string.toast_removefav, Toast.LENGTH_SHORT).show();
					}
				}
			});
				
			holder.imgShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView imgView = (ImageView) v;
					int quote_id = (Integer) imgView.getTag();
					// The entity key is the quote id as a string, and its name is the second tag,
					// keyed by R.id.title.
					final Entity entity = Entity.newInstance(Integer.toString(quote_id), (String) imgView.getTag(R.id.title));
					ShareUtils.showShareDialog(activity, entity, new SocialNetworkDialogListener() {
						
						@Override
						public boolean onBeforePost(Activity parent, SocialNetwork socialNetwork,
								PostData postData) {
							postData.getPostValues().put("type", "photo");	
							return false;
						}
					}, 111);
				}
			});
			
			holder.imgComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView imgView = (ImageView) v;
					
					int quote_id = (Integer) imgView.getTag();
					final Entity entity = Entity.newInstance(Integer.toString(quote_id), (String) imgView.getTag(R.id.title));
					CommentUtils.showCommentView(activity, entity);

				}
			});
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The font is loaded from assets again on every getView call, for fresh and recycled rows
		// alike.
		Typeface font = Typeface.createFromAsset(activity.getAssets(),"GistLight.otf");
		holder.quotes.setText(Html.fromHtml(map.get("body")));
		holder.quotes.setTypeface(font);
		// Tags are rewritten on every call because a recycled row still carries the previous
		// quote's id and name.
		holder.imgLike.setTag(quotesID);
		holder.imgShare.setTag(quotesID);
		holder.imgComment.setTag(quotesID);
		holder.imgShare.setTag(R.id.title, quote_name);
		holder.imgComment.setTag(R.id.title, quote_name);
		
		// Both branches set an icon because a recycled row may still show the liked icon of the
		// quote it held before.
		if(DBHelper.isFav(activity, quotesID))
		{
			holder.imgLike.setImageResource(R.drawable.btn_liked);
			Log.v("Change DebugLike", String.valueOf(position) + " - " + String.valueOf(quotesID));
		}
		else
		{
			holder.imgLike.setImageResource(R.drawable.btn_unlike);
		}
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder {
	    ImageView imgLike;
	    ImageView imgShare;
	    ImageView imgComment;
	    TextView quotes;
	}
	

	/**
	 * Does nothing unless listposition equals currentPosition. A like changes the icon only after
	 * onCreate reports success, and like errors are ignored. An unlike changes the icon at once
	 * and restores it if the delete fails. isLiked is flipped only in the success callbacks.
	 */
	protected void setLikeListener(int viewId, final Entity entity, View convertView, int listposition) {

		if (currentPosition == listposition) {
			final ImageView view = (ImageView) convertView.findViewById(viewId);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isLiked)
						LikeUtils.like((Activity) v.getContext(), entity, new LikeAddListener() {

							@Override
							public void onError(SocializeException error) {
							}

							@Override
							public void onCreate(Like result) {
								view.setImageResource(R.drawable.btn_liked);
								isLiked = true;

							}
						});
					else {
						view.setImageResource(R.drawable.btn_unlike);
						LikeUtils.unlike((Activity) v.getContext(), entity.getKey(), new LikeDeleteListener() {

							@Override
							public void onError(SocializeException error) {
								view.setImageResource(R.drawable.btn_liked);
							}

							@Override
							public void onDelete() {
								isLiked = false;
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Unlike the getView listeners, this one captures the entity in the closure, so it stays tied
	 * to that entity even if the row is later recycled.
	 */
	protected void setCommentListener(int viewId, final Entity entity, View convertView) {
		final ImageView view = (ImageView) convertView.findViewById(viewId);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentUtils.showCommentView((Activity) v.getContext(), entity);
			}
		});
	}


	protected void setShareListener(int viewId, final Entity entity, View convertView) {
		final ImageView view = (ImageView) convertView.findViewById(viewId);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtils.showShareDialog((Activity) v.getContext(), entity, new SocialNetworkDialogListener() {
					
					@Override
					public boolean onBeforePost(Activity parent, SocialNetwork socialNetwork,
							PostData postData) {
						postData.getPostValues().put("type", "photo");	
						return false;
					}
				}, 111);
			}
		});
		
	}
	
	/**
	 * The entity key must parse as an int. The liked icon is set only for a favourite, and the
	 * icon is never reset to unliked here.
	 */
	protected void checkLiked(int viewId, final Entity entity, View convertView,
			int listposition) {

		
		if(DBHelper.isFav(activity, Integer.parseInt(entity.getKey())))
		{
			ImageView view = (ImageView) convertView.findViewById(viewId);
			view.setImageResource(R.drawable.btn_liked);
		}
	}
}
