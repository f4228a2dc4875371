package com.ralrerix.android.chinese_checkers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrerix.android.chinese_checkers.entity.GameData;

import java.util.ArrayList;

/**
 * List adapter for saved game slots. Each row shows the slot's name and date, or an "empty" label
 * when the slot has no creation time.
 */
public class SavedGameDataAdapter extends BaseAdapter {

	/** Remember our context so we can use it when constructing views. */
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<GameData> gameDataList;

	public SavedGameDataAdapter(Context context,
			ArrayList<GameData> gameDataList) {
		mInflater = LayoutInflater.from(context);
		this.gameDataList = gameDataList;
		this.context = context;
	}

	/** Return the number of items in the Adapter */
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return gameDataList == null ? 0 : gameDataList.size();
	}

	/**
	 * Return the position itself as the item
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set.
	 */
	public Object getItem(int position) {
		// Returns the position, not the GameData. Callers must index gameDataList themselves.
		return position;
	}

	/**
	 * Return the position as the row id
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Build the view for a saved game row. If convertView is not null, reuse
	 * it instead of inflating a new one.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose object we want.
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GameData gameData = gameDataList.get(position);

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.saved_game_data_row, null);

			holder = new ViewHolder();
			holder.tvSaveName = (TextView) convertView
					.findViewById(R.id.tv_save_name);
			holder.tvSaveDate = (TextView) convertView
					.findViewById(R.id.tv_save_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty createdTime marks an unused slot. The date line is set to GONE so the empty
		// label fills the row. createdTime must not be null here.
		if (!gameData.createdTime.equals("")) {
			holder.tvSaveName.setText(gameData.name);
			holder.tvSaveDate.setText(gameData.createdTime);
			holder.tvSaveDate.setVisibility(View.VISIBLE);
		} else {
			holder.tvSaveName.setText(context.getString(R.string.empty_data));
			holder.tvSaveDate.setVisibility(View.GONE);
		}

		// When there are more than three entries, the first row gets a 50-unit bottom margin. The
		// row's existing layout params are changed in place.
		LinearLayout rowLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_save_row);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowLayout
				.getLayoutParams();
		if (position == 0 && gameDataList.size() > 3) {
			layoutParams.setMargins(0, 0, 0, 50);
		} else {
			// A recycled first row must not keep its margin at another position.
			layoutParams.setMargins(0, 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * Keeps the row's two TextViews in the view tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvSaveName, tvSaveDate;
	}
}
