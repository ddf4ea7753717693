/*
 * Shows every emoji from EmojiUtil.getEmojiList in a paged grid, with a row of dots marking the
 * current page. Each page holds up to 20 emojis, and its last cell is a delete key. onCreateView
 * finds the pager and the indicator, then initPages cuts the list into pages, builds one GridView
 * per page, puts those ready-made views in a PagerAdapter and ties page changes to the dots. Taps
 * go to the listener taken in onAttach and cleared in onDetach; if there is no such listener, taps
 * do nothing.
 */
package com.syvafen.znj.widget.emoj;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：分页显示全部表情，每页最后一格为删除键。点击表情或删除交给宿主 Activity
 * （须实现 {@link OnEmojiClickListener}）。
 */
public class FaceFragment extends Fragment {

	/** 每页格数（7 列 3 行），其中最后一格为删除键 */
	private static final int PAGE_SIZE = 21;

	/**
	 * Stays null when the host Activity does not implement the interface; the grid click handler
	 * checks for null before each call.
	 */
	private OnEmojiClickListener listener;
	private ViewPager faceViewPager;
	private LinearLayout faceIndicator;

	/**
	 * Factory method; the fragment gets an empty argument Bundle.
	 */
	public static FaceFragment Instance() {
		FaceFragment instance = new FaceFragment();
		instance.setArguments(new Bundle());
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface leaves listener null, so taps are ignored
		// instead of throwing ClassCastException.
		if (activity instanceof OnEmojiClickListener) {
			listener = (OnEmojiClickListener) activity;
		}
	}

	@Override
	public void onDetach() {
		// After detach, grid clicks find no listener and return early.
		listener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_face, container, false);
		faceViewPager = (ViewPager) view.findViewById(R.id.face_viewPager);
		faceIndicator = (LinearLayout) view.findViewById(R.id.face_indicator);
		// Must run after both views are found, because it sets the pager adapter and fills the
		// indicator.
		initPages(inflater);
		return view;
	}

	private void initPages(LayoutInflater inflater) {
		List<Emoji> all = EmojiUtil.getEmojiList();
		// One cell per page is the delete key, so each page holds PAGE_SIZE - 1 = 20 emojis.
		int perPage = PAGE_SIZE - 1;
		// Rounds up: 45 emojis give (45 + 19) / 20 = 3 pages of 20, 20 and 5. An empty list gives
		// 0 pages and no dots.
		int pageCount = (all.size() + perPage - 1) / perPage;
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++) {
			// The last page is cut off at all.size(); for 45 emojis, page 2 covers indexes 40 to
			// 45.
			List<Emoji> pageEmojis = all.subList(i * perPage, Math.min(all.size(), (i + 1) * perPage));
			pages.add(createPage(inflater, pageEmojis));
		}
		// The pages already exist, so the adapter only adds and removes them. isViewFromObject
		// compares identity because instantiateItem returns the page view itself.
		faceViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		initIndicator(pageCount);
		faceViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIndicator(position);
			}
		});
	}

	private View createPage(LayoutInflater inflater, final List<Emoji> emojis) {
		// The pager is passed only so the grid gets layout params; attachToRoot is false because
		// the adapter adds the grid.
		GridView gridView = (GridView) inflater.inflate(R.layout.layout_face_grid, faceViewPager, false);
		gridView.setAdapter(new FaceAdapter(inflater, emojis));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				// Cell 20 is always the delete key, however many emojis the page holds. Blank
				// cells between the last emoji and the delete key fail both tests and are ignored.
				if (position == PAGE_SIZE - 1) {
					listener.onEmojiDelete();
				} else if (position < emojis.size()) {
					listener.onEmojiClick(emojis.get(position));
				}
			}
		});
		return gridView;
	}

	private void initIndicator(int pageCount) {
		if (faceIndicator == null) {
			return;
		}
		faceIndicator.removeAllViews();
		// 6dp in pixels; a margin of half that on each side leaves one dot-width between dots.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dot.setBackgroundResource(R.drawable.bg_emoji_indicator_selector);
			faceIndicator.addView(dot, params);
		}
		// Marks the first dot, since the pager opens on page 0.
		selectIndicator(0);
	}

	private void selectIndicator(int position) {
		if (faceIndicator == null) {
			return;
		}
		for (int i = 0; i < faceIndicator.getChildCount(); i++) {
			// Exactly one dot is selected, and the selector drawable shows it; a position out of
			// range leaves none selected.
			faceIndicator.getChildAt(i).setSelected(i == position);
		}
	}

	/**
	 * 一页表情，格数固定为 PAGE_SIZE，不足的留空，最后一格为删除键
	 */
	private static class FaceAdapter extends BaseAdapter {
		/**
		 * getCount is always PAGE_SIZE, so a short last page still keeps the delete key in its
		 * final cell.
		 */
		private final LayoutInflater inflater;
		private final List<Emoji> emojis;

		FaceAdapter(LayoutInflater inflater, List<Emoji> emojis) {
			this.inflater = inflater;
			this.emojis = emojis;
		}

		@Override
		public int getCount() {
			return PAGE_SIZE;
		}

		@Override
		public Object getItem(int position) {
			// Blank cells and the delete cell give null, because the delete position (20) is never
			// below emojis.size().
			return position < emojis.size() ? emojis.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_face, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.face_image);
			// Recycled views keep their old image, so each branch sets both the image and the
			// visibility. Blank cells are INVISIBLE, not GONE, so the grid keeps its shape.
			if (position == PAGE_SIZE - 1) {
				image.setImageResource(R.drawable.face_delete);
				image.setVisibility(View.VISIBLE);
			} else if (position < emojis.size()) {
				image.setImageResource(emojis.get(position).getImageUri());
				image.setVisibility(View.VISIBLE);
			} else {
				image.setImageDrawable(null);
				image.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * onEmojiDelete fires for the delete cell; onEmojiClick gets the emoji at the tapped cell.
	 */
	public interface OnEmojiClickListener {
		void onEmojiDelete();

		void onEmojiClick(Emoji emoji);
	}
}
