/*
 * Maps bracketed text codes such as "[ok]" to drawable resources through four pairs of parallel
 * arrays, and shows those codes as small inline images. initFaceViewPager builds four grid pages
 * of face icons inside a ViewPager, and tapping an icon appends the matching code to an EditText
 * with an image span laid over it. The setFacePic and setFacePicLimit variants scan a string with
 * a regex for bracketed tokens, look each token up through getFaceResId, and cover every known
 * token with a 15 dp image. The keyword variants also colour a search word red, and the limit
 * variants put up to two badge images in front of the text. Each pair depends on index alignment,
 * so code i in a faceCode array shows image i of the faceRes array with the same number.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.view.MyImageSpan;
import com.syvafen.znj.widget.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *
 *  表情工具类
 */
public class GbForumFaceUtil {
	//表情资源数组
	public static Integer[] faceRes1 = {
		R.drawable.f400, R.drawable.f401, R.drawable.f402, R.drawable.f403,
		R.drawable.f404, R.drawable.f405, R.drawable.f406, R.drawable.f407,
		R.drawable.f408, R.drawable.f409, R.drawable.f410, R.drawable.f411,
		R.drawable.f412, R.drawable.f413, R.drawable.f414, R.drawable.f415,
		R.drawable.f416, R.drawable.f417, R.drawable.f418, R.drawable.f419,
		R.drawable.f420, R.drawable.f421, R.drawable.f422, R.drawable.f423
	};

	//表情资源代号
	public static String[] faceCode1 = {"[爱你]", "[拜拜]", "[悲伤]", "[鄙视]", "[闭嘴]", "[馋嘴]", "[吃惊]", "[打哈气]", "[感冒]", "[鼓掌]",
		"[哈哈]", "[害羞]", "[汗]", "[呵呵]", "[黑线]", "[哼]", "[花心]", "[挤眼]", "[可爱]", "[可怜]",
		"[酷]", "[困]", "[懒得理你]", "[泪]"
	};

	//表情资源数组
	public static Integer[] faceRes2 = {
		R.drawable.f500, R.drawable.f501, R.drawable.f502, R.drawable.f503,
		R.drawable.f504, R.drawable.f505, R.drawable.f506, R.drawable.f507,
		R.drawable.f508, R.drawable.f509, R.drawable.f510, R.drawable.f511,
		R.drawable.f512, R.drawable.f513, R.drawable.f514, R.drawable.f515,
		R.drawable.f516, R.drawable.f517, R.drawable.f518, R.drawable.f519,
		R.drawable.f520, R.drawable.f521, R.drawable.f522, R.drawable.f523,
	};

	//表情资源代号
	public static String[] faceCode2 = {"[怒]", "[怒骂]", "[钱]", "[亲亲]", "[生病]", "[失望]", "[衰]", "[睡觉]", "[思考]", "[太开心]", "[偷笑]",
	 "[吐]", "[挖鼻屎]", "[委屈]", "[嘻嘻]", "[嘘]", "[阴险]", "[疑问]", "[右哼哼]", "[晕]", "[左哼哼]", "[haha]", "[good]",
	 "[不要]"
	};

	//表情资源数组
	public static Integer[] faceRes3 = {
		R.drawable.f600, R.drawable.f601, R.drawable.f602, R.drawable.f603,
		R.drawable.f604, R.drawable.f605, R.drawable.f607, R.drawable.f608,
		R.drawable.f609, R.drawable.f611, R.drawable.f612, R.drawable.f613,
		R.drawable.f614, R.drawable.f615, R.drawable.f616, R.drawable.f617,
		R.drawable.f618, R.drawable.f619, R.drawable.f620, R.drawable.f621,
		R.drawable.f622, R.drawable.f623, R.drawable.f800, R.drawable.f801,
	};

	//表情资源代号
	public static String[] faceCode3 = {"[来]", "[ok]", "[弱]", "[握手]", "[耶]", "[奥特曼]", "[伤心]", "[心]", "[蛋糕]", "[飞机]", "[干杯]",
	 "[话筒]", "[蜡烛]", "[礼物]", "[绿丝带]", "[围脖]", "[围观]", "[音乐]", "[照相机]", "[钟]", "[浮云]",
	 "[沙尘暴]", "[威武]", "[喜]"
	};

	//表情资源数组
		public static Integer[] faceRes4 = {
			R.drawable.f700, R.drawable.f701, R.drawable.f702, R.drawable.f703,
			R.drawable.f704, R.drawable.f705, R.drawable.f707, R.drawable.f709,
			R.drawable.f710, R.drawable.f711, R.drawable.f713, R.drawable.f714,
			R.drawable.f716, R.drawable.f717, R.drawable.f719, R.drawable.f720,
			R.drawable.f721, R.drawable.f722, R.drawable.f723, R.drawable.f802,
		};

		//表情资源代号
		public static String[] faceCode4 = {"[太阳]", "[微风]", "[鲜花]", "[下雨]", "[月亮]", "[顶]", "[肥皂]", "[男孩儿]", "[女孩儿]", "[草泥马]", "[兔子]",
		 "[熊猫]", "[抓狂]", "[猪头]", "[给力]", "[互粉]", "[囧]", "[萌]", "[神马]", "[织]"
		};

		/**
		 * 初始化表情列表
		 * @param context
		 * @param faceViewPager
		 * @param editText
		 * @param listener
		 */
		public static void initFaceViewPager(final Context context, ViewPager faceViewPager,
				final EditText editText, ViewPager.OnPageChangeListener listener) {
			// 将表情添加到gridview中
			final List<GridView> gridViews = new ArrayList<GridView>();
			// The grids are inflated with a null parent, so they start detached and are attached
			// to the pager only by the adapter's instantiateItem.
			LayoutInflater inflater = LayoutInflater.from(context);
			GridView faceGridView1 = (GridView) inflater.inflate(
					R.layout.face_gridview1, null);
			GridView faceGridView2 = (GridView) inflater.inflate(
					R.layout.face_gridview2, null);
			GridView faceGridView3 = (GridView) inflater.inflate(
					R.layout.face_gridview3, null);
			GridView faceGridView4 = (GridView) inflater.inflate(
					R.layout.face_gridview3, null);
			//1
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// Each cell is a map with the single key "image" holding a drawable id, and
			// SimpleAdapter binds that key to face_imageview in face_item, so grid position i
			// shows faceRes1[i].
			for (int i = 0; i < faceRes1.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", faceRes1[i]);
				listItems.add(listItem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
					R.layout.face_item, new String[] { "image" },
					new int[] { R.id.face_imageview });

			faceGridView1.setAdapter(simpleAdapter);

			faceGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped position indexes both faceRes1 and faceCode1, so the two arrays
					// must keep the same length and order or the image will not match the inserted
					// code.
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(context.getResources(),
							faceRes1[position % faceRes1.length]);
					// The icon is decoded at full size and then scaled to a 15 dp square; on a
					// screen with density 2.0, dip2px gives (int)(15 * 2.0 + 0.5) = 30 px.
					VerticalImageSpan imageSpan = new VerticalImageSpan(context, zoomImg(bitmap, dip2px(context, 15), dip2px(context, 15)));
					SpannableString spannableString = new SpannableString(faceCode1[position]);
					// The span covers the whole code, so the field shows one image while its text
					// still holds a string such as "[ok]", and setFacePic can later turn that text
					// back into the same image.
					spannableString.setSpan(imageSpan, 0, faceCode1[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// append always adds at the end of the existing text, whatever the cursor
					// position.
					editText.append(spannableString);
				}
			});
			//2
			listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < faceRes2.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", faceRes2[i]);
				listItems.add(listItem);
			}
			simpleAdapter = new SimpleAdapter(context, listItems,
					R.layout.face_item, new String[] { "image" },
					new int[] { R.id.face_imageview });
			faceGridView2.setAdapter(simpleAdapter);
			faceGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bitmap bitmap = null;
					// faceRes1 and faceRes2 both hold 24 entries, so position % 24 leaves any
					// position on this grid unchanged.
					bitmap = BitmapFactory.decodeResource(context.getResources(),
							faceRes2[position % faceRes1.length]);
					VerticalImageSpan imageSpan = new VerticalImageSpan(context, zoomImg(bitmap, dip2px(context, 15), dip2px(context, 15)));
					SpannableString spannableString = new SpannableString(faceCode2[position]);
					spannableString.setSpan(imageSpan, 0, faceCode2[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					editText.append(spannableString);
				}
			});

			//3
			listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < faceRes3.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", faceRes3[i]);
				listItems.add(listItem);
			}
			simpleAdapter = new SimpleAdapter(context, listItems,
					R.layout.face_item, new String[] { "image" },
					new int[] { R.id.face_imageview });
			faceGridView3.setAdapter(simpleAdapter);
			faceGridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(context.getResources(),
							faceRes3[position % faceRes3.length]);
					VerticalImageSpan imageSpan = new VerticalImageSpan(context, zoomImg(bitmap, dip2px(context, 15), dip2px(context, 15)));
					SpannableString spannableString = new SpannableString(faceCode3[position]);
					spannableString.setSpan(imageSpan, 0, faceCode3[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					editText.append(spannableString);
				}
			});
			//4
				listItems = new ArrayList<Map<String, Object>>();
				// This fourth page holds 20 faces, while each of the first three pages holds 24.
				for (int i = 0; i < faceRes4.length; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", faceRes4[i]);
					listItems.add(listItem);
				}
				simpleAdapter = new SimpleAdapter(context, listItems,
						R.layout.face_item, new String[] { "image" },
						new int[] { R.id.face_imageview });
				faceGridView4.setAdapter(simpleAdapter);
				faceGridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeResource(context.getResources(),
								faceRes4[position % faceRes4.length]);
						VerticalImageSpan imageSpan = new VerticalImageSpan(context, zoomImg(bitmap, dip2px(context, 15), dip2px(context, 15)));
						SpannableString spannableString = new SpannableString(faceCode4[position]);
						spannableString.setSpan(imageSpan, 0, faceCode4[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						editText.append(spannableString);
					}
				});

			// The order of these adds sets the page order, so page 0 shows faceRes1 and page 3
			// shows faceRes4.
			gridViews.add(faceGridView1);
			gridViews.add(faceGridView2);
			gridViews.add(faceGridView3);
			gridViews.add(faceGridView4);

			// 填充ViewPager的数据适配器
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// instantiateItem returns the grid view itself as the page key, so an identity
					// comparison is enough to pair a page with its view.
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return gridViews.size();
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					// The view is removed only while it is attached, which matches the guarded add
					// in instantiateItem.
					if (gridViews.get(position).getParent() != null)
						((ViewPager) container).removeView(gridViews.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					// The grids are reused rather than recreated, and adding a view that already
					// has a parent throws IllegalStateException, so a grid is added only when it
					// is detached.
					if (gridViews.get(position).getParent() == null)
						((ViewPager) container).addView(gridViews.get(position));
					return gridViews.get(position);
				}
			};

			faceViewPager.setAdapter(mPagerAdapter);
			// The caller's listener receives page changes, for example to move a page indicator.
			faceViewPager.setOnPageChangeListener(listener);
		}

	/**
	 * 将表情图片大小转换
	 * @param bm
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static  Bitmap zoomImg(Bitmap bm, int newWidth , int newHeight){

       // 获得图片的宽高
       int width = bm.getWidth();
       // zoomImg scales each axis on its own, so the aspect ratio is not kept: a 60x40 bitmap
       // zoomed to 30x30 gets factors 0.5 and 0.75. A null bitmap fails here with a
       // NullPointerException.
       int height = bm.getHeight();
       // 计算缩放比例
       float scaleWidth = ((float) newWidth) / width;
       float scaleHeight = ((float) newHeight) / height;
       // 取得想要缩放的matrix参数
       Matrix matrix = new Matrix();
       // The matrix carries only the scale, and createBitmap applies it to the full source
       // rectangle, using filtering because the last argument is true.
       matrix.postScale(scaleWidth, scaleHeight);
       // 得到新的图片
       return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	public static int dip2px(Context context, float dipValue) {
		// density is the ratio of pixels to dp for the current display, for example 1.5 on a 240
		// dpi screen.
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 15 dp
		// at density 1.5 gives 22.5 + 0.5 = 23 px, where plain truncation would give 22.
		return  (int) (dipValue * scale + 0.5f);
	}

	/**
	 * setPic does the same as a grid tap, but the caller supplies the resource id and the code
	 * text instead of a grid position.
	 */
	public static void setPic(Context mContext,int resId, String faceStr, EditText editText ){
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		VerticalImageSpan imageSpan = new VerticalImageSpan(mContext, zoomImg(bitmap,dip2px(mContext, 15), dip2px(mContext, 15)));
		SpannableString spannableString = new SpannableString(faceStr);
		spannableString.setSpan(imageSpan, 0, faceStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.append(spannableString);
	}

	/**
	 * 替换字符串中的图片
	 *
	 * @param mContext
	 * @param faceStr
	 * @return
	 */
	public static Spannable setFacePic(Context mContext, String faceStr) {
		// 通过传入的正则表达式来生成一个pattern
		Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+\\]");
		// The pattern matches one or more ASCII letters, digits or CJK unified ideographs between
		// square brackets, so "[ok]" matches, while "[a b]" does not because the space is
		// excluded. A match that is not in the tables stays as plain text.
		Matcher matcher = pattern.matcher(faceStr);
		// Only spans are added and the text is never edited, so every offset the matcher reports
		// stays valid in the builder.
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(faceStr);
		Bitmap bitmap = null;
		while (matcher.find()) {
			// 获取到匹配到的具体字符
			String key = matcher.group();
			// 根据匹配到的字符去取对应的图片资源
			int resId = getFaceResId(key);
			// getFaceResId returns -1 when nothing matches, so an unknown bracketed word, such as
			// "[xyz]", gets no span.
			if(resId != -1){
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
				spBuilder.setSpan(new VerticalImageSpan(mContext, zoomImg(bitmap,dip2px(mContext, 15), dip2px(mContext, 15))), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}
		return spBuilder;
	}
	/**
	 * 替换字符串中的图片
	 *
	 * @param context
	 * @param faceStr
	 * @return
	 */
	public static Spannable setFacePicLimit(Context context, String faceStr,int limitResId,int videoResId) {
		// 通过传入的正则表达式来生成一个pattern
		Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+\\]");
		// Each badge id other than -1 reserves a placeholder "icon " in front of the text. With
		// both badges and the text "hi", the result is "icon icon hi".
		StringBuffer sb=new StringBuffer();
		String imageStr="icon";
		if(limitResId!=-1){
			sb.append(imageStr).append(" ");
		}
		if(videoResId!=-1){
			sb.append(imageStr).append(" ");
		}
		sb.append(faceStr);
		String _faceStr=sb.toString();
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(_faceStr);
		// start tracks where the second placeholder begins. When the first badge decodes, start
		// becomes 4 and then 5, so the video badge covers offsets 5 to 9, which is the second
		// "icon".
		int start=0;
		if(limitResId!=-1){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),limitResId);
			if(bitmap!=null){
				int width = GbForumFaceUtil.dip2px(context, 15);
				int height = GbForumFaceUtil.dip2px(context, 15);
				// The badge is scaled straight to a 15 dp square with createScaledBitmap, and
				// MyImageSpan draws it instead of the VerticalImageSpan used for faces.
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				MyImageSpan myImageSpan = new MyImageSpan(context,bitmap);
				spBuilder.setSpan(myImageSpan, 0, imageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start+=imageStr.length();
			}
			start++;
		}
		if(videoResId!=-1){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),videoResId);
			if(bitmap!=null){
				int width = GbForumFaceUtil.dip2px(context, 15);
				int height = GbForumFaceUtil.dip2px(context, 15);
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				MyImageSpan myImageSpan = new MyImageSpan(context,bitmap);
				spBuilder.setSpan(myImageSpan, start, start+imageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		Bitmap bitmap = null;
		// The matcher runs over the prefixed string, so its offsets already include the
		// placeholders. "icon" has no brackets, so a placeholder can never match the face pattern.
		Matcher matcher = pattern.matcher(_faceStr);
		while (matcher.find()) {
			String key = matcher.group();
			// 根据匹配到的字符去取对应的图片资源
			int resId = getFaceResId(key);
			if(resId != -1){
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				spBuilder.setSpan(new VerticalImageSpan(context, zoomImg(bitmap, dip2px(context, 15), dip2px(context, 15))), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}
		return spBuilder;
	}

	/**
	 * 替换字符串中的图片
	 *
	 * @param context
	 * @param faceStr
	 * @return
	 */
	public static Spannable setFacePicLimit(Context context, String faceStr,int limitResId,int videoResId,String keyWord,TextView textview) {
		// 通过传入的正则表达式来生成一个pattern
		Pattern pattern;
		if(!StringUtil.isEmpty(keyWord)){
			// Pattern.quote makes the keyword match as literal text even if it contains regex
			// characters such as "." or "(". The bracket alternative comes first, so at any
			// position a bracketed token is tried before the keyword.
			pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+\\]|" + Pattern.quote(keyWord));
		}else{
		 pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+\\]");
		}
		ColorStateList redColors = context.getResources().getColorStateList(R.color.ysh_red_F75D31_color);

		// The placeholder and badge handling below is the same as in the four-argument
		// setFacePicLimit.
		StringBuffer sb=new StringBuffer();
		String imageStr="icon";
		if(limitResId!=-1){
			sb.append(imageStr).append(" ");
		}
		if(videoResId!=-1){
			sb.append(imageStr).append(" ");
		}
		sb.append(faceStr);
		String _faceStr=sb.toString();
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(_faceStr);
		int start=0;
		if(limitResId!=-1){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),limitResId);
			if(bitmap!=null){
				int width = GbForumFaceUtil.dip2px(context, 15);
				int height = GbForumFaceUtil.dip2px(context, 15);
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				MyImageSpan myImageSpan = new MyImageSpan(context,bitmap);
				spBuilder.setSpan(myImageSpan, 0,imageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start+=imageStr.length();
			}
			start++;
		}
		if(videoResId!=-1){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),videoResId);
			if(bitmap!=null){
				int width = GbForumFaceUtil.dip2px(context, 15);
				int height = GbForumFaceUtil.dip2px(context, 15);
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				MyImageSpan myImageSpan = new MyImageSpan(context,bitmap);
				spBuilder.setSpan(myImageSpan, start,start+imageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		Bitmap bitmap;
		Matcher matcher = pattern.matcher(_faceStr);
		while (matcher.find()) {
			String face_str = matcher.group();
			// 获取到匹配到的具体字符
			// 根据匹配到的字符去取对应的图片资源
			int resId = getFaceResId(face_str);
			if(resId != -1){
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				spBuilder.setSpan(new VerticalImageSpan(context, zoomImg(bitmap,dip2px(context, 15), dip2px(context, 15))), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}else{
				// Bracketed tokens that are not faces also reach this branch, so the equals check
				// makes sure only the keyword itself is coloured.
				if(!StringUtil.isEmpty(keyWord)) {
					if(keyWord.equals(face_str)){
						// The span has a null family and style 0, and its size is the TextView's
						// current text size in pixels, so in practice only the colour changes.
						spBuilder.setSpan(new TextAppearanceSpan(null,0,(int)textview.getTextSize(),redColors,null), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return spBuilder;
	}

	/**
	 * This is the keyword variant of setFacePic: it has no badge placeholders and uses a different
	 * red colour resource from setFacePicLimit.
	 */
	public static Spannable setFacePic(Context mContext, String faceStr,String keyWord,TextView textview) {
		// 通过传入的正则表达式来生成一个pattern
		Pattern pattern;
		if(!StringUtil.isEmpty(keyWord)){
			pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+\\]|" + Pattern.quote(keyWord));
		}else{
			pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+\\]");
		}
		Matcher matcher = pattern.matcher(faceStr);
		Bitmap bitmap = null;
		ColorStateList redColors = mContext.getResources().getColorStateList(R.color.red_d7010d_color);
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(faceStr);
		while (matcher.find()) {
			String face_str = matcher.group();
			// 获取到匹配到的具体字符
			// 根据匹配到的字符去取对应的图片资源
			int resId = getFaceResId(face_str);
			if(resId != -1){
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
				spBuilder.setSpan(new VerticalImageSpan(mContext, zoomImg(bitmap,dip2px(mContext, 15), dip2px(mContext, 15))), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}else{
				if(!StringUtil.isEmpty(keyWord)) {
					if(keyWord.equals(face_str)){
						// textview is read only here, so it is needed only when a keyword match is
						// found.
						spBuilder.setSpan(new TextAppearanceSpan(null,0,(int)textview.getTextSize(),redColors,null), matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return spBuilder;
	}

	/**
	 * 获得表情图片资源
	 *
	 * @param str
	 * @return
	 */
	public static int getFaceResId(String str) {
		// The lookup is a linear, case-sensitive search through the four tables in order, and the
		// first exact match wins, so "[OK]" returns -1 because the table holds "[ok]". A code that
		// appeared in two tables would resolve to the earlier table. A null str throws a
		// NullPointerException at equals.
		int resId = -1;

		for (int i = 0; i < faceCode1.length; i++) {
			if (str.equals(faceCode1[i])) {
				resId = faceRes1[i];
				return  resId;
			}
		}

		for (int i = 0; i < faceCode2.length; i++) {
			if (str.equals(faceCode2[i])) {
				resId = faceRes2[i];
				return  resId;
			}
		}
		for (int i = 0; i < faceCode3.length; i++) {
			if (str.equals(faceCode3[i])) {
				resId = faceRes3[i];
				return  resId;
			}
		}
		for (int i = 0; i < faceCode4.length; i++) {
			if (str.equals(faceCode4[i])) {
				resId = faceRes4[i];
				return  resId;
			}
		}
		// -1 means no table holds the code, and each caller checks for this value before decoding
		// a resource.
		return resId;
	}
}
