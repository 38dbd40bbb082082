/*
 * Maps numeric user attributes to drawable resources and wraps those drawables in one-character
 * image spans for inline text. The attributes are singer grade, wealth level, live rank, VIP
 * state, noble degree, gender, group level and club name. A singleton built at class load
 * precomputes star lists for singer levels, and the remaining helpers are mostly static. Most
 * drawable getters share one pattern: build a string key from a prefix and a resource id, name or
 * target height; return the EmojiCacheLru entry if present; otherwise load, size and store it. The
 * span methods call those getters, and the res methods are plain level-to-resource lookups.
 */
package com.tortavio.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.emotion.EmojiCacheLru;
import com.tortavio.library.commonUtils.image.ImageUtil;
import com.tortavio.library.commonUtils.ui.Image2Span;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户等级控制类
 * 
 */
public class UserLevelController {

	/**
	 * Eager singleton; constructing it runs initLevelDrawables, so every star list exists before
	 * getInstance first returns.
	 */
	private static UserLevelController instance = new UserLevelController();

	/**
	 * Application resources captured once at class load and used only by getClubTagDrawable;
	 * KTVApplication's context must be available when this class is first touched.
	 */
	private static Resources resources = KTVApplication
			.getApplicationContext().getResources();

	private UserLevelController() {
		initLevelDrawables();
	}

	public static UserLevelController getInstance() {
		return instance;
	}
	
	/**
	 * Maps a singer level key to the list of badge drawables to show. Instance field initializers
	 * run before the constructor body, so the array exists when initLevelDrawables fills it.
	 */
	private SparseArray<List<Drawable>> levelDrawables = new SparseArray<List<Drawable>>();

    /**
     * 初始化级别相关
     */
	private void initLevelDrawables() {
		// Read locally instead of from the static field, because instance is created earlier in
		// static initialization while that field is still null.
		Resources resources = KTVApplication.getApplicationContext().getResources();
		// key 0 holds an empty list, the grades follow from key 1
		int beginIndex = prepareLevelSlot(0, levelDrawables);
		// Each call writes five keys and returns the next free key: grade 0 fills keys 1–5, grade
		// 1 fills 6–10, and so on up to grade 11 at 56–60. For example, key 13 is the third key of
		// grade 2, a list of three singer_grade_2_big references.
		beginIndex = fillGradeLevels0(resources.getDrawable(R.drawable.singer_grade_0_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels1(resources.getDrawable(R.drawable.singer_grade_1_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels2(resources.getDrawable(R.drawable.singer_grade_2_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels3(resources.getDrawable(R.drawable.singer_grade_3_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels4(resources.getDrawable(R.drawable.singer_grade_4_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels5(resources.getDrawable(R.drawable.singer_grade_5_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels6(resources.getDrawable(R.drawable.singer_grade_6_big), beginIndex, levelDrawables);
		// Grades 7 to 11 reuse fillGradeLevels6; all fill methods have identical bodies, so only
		// the drawable passed in decides the icon.
		beginIndex = fillGradeLevels6(resources.getDrawable(R.drawable.singer_grade_7_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels6(resources.getDrawable(R.drawable.singer_grade_8_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels6(resources.getDrawable(R.drawable.singer_grade_9_big), beginIndex, levelDrawables);
		beginIndex = fillGradeLevels6(resources.getDrawable(R.drawable.singer_grade_10_big), beginIndex, levelDrawables);
		fillGradeLevels6(resources.getDrawable(R.drawable.singer_grade_11_big), beginIndex, levelDrawables);
	}

	/**
	 * Valid keys are 0 to 60, and SparseArray.get returns null for any other key. The returned
	 * list is the stored object, and every entry in it is the one Drawable instance loaded for
	 * that grade.
	 */
	public List<Drawable> getLevelDrawables(int key){
		return levelDrawables.get(key);
	}
	
	/**
	 * Puts an empty list at the given key and returns the key after it.
	 */
	private int prepareLevelSlot(int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		levelDrawables.put(beginIndex, new ArrayList<Drawable>());
		return ++beginIndex;
	}

	private int fillGradeLevels0(Drawable drawable, int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		// Builds lists of one to five references to the same Drawable, each from the previous, so
		// stars4 holds five entries. It then assigns them to consecutive keys starting at
		// beginIndex.
		List<Drawable> stars0 = copyWithDrawable(new ArrayList<Drawable>(), drawable);
		List<Drawable> stars1 = copyWithDrawable(stars0, drawable);
		List<Drawable> stars2 = copyWithDrawable(stars1, drawable);
		List<Drawable> stars3 = copyWithDrawable(stars2, drawable);
		List<Drawable> stars4 = copyWithDrawable(stars3, drawable);
		levelDrawables.put(beginIndex++, stars0);
		levelDrawables.put(beginIndex++, stars1);
		levelDrawables.put(beginIndex++, stars2);
		levelDrawables.put(beginIndex++, stars3);
		levelDrawables.put(beginIndex++, stars4);
		return beginIndex;
	}
	
	private int fillGradeLevels1(Drawable drawable, int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		List<Drawable> stars0 = copyWithDrawable(new ArrayList<Drawable>(), drawable);
		List<Drawable> stars1 = copyWithDrawable(stars0, drawable);
		List<Drawable> stars2 = copyWithDrawable(stars1, drawable);
		List<Drawable> stars3 = copyWithDrawable(stars2, drawable);
		List<Drawable> stars4 = copyWithDrawable(stars3, drawable);
		levelDrawables.put(beginIndex++, stars0);
		levelDrawables.put(beginIndex++, stars1);
		levelDrawables.put(beginIndex++, stars2);
		levelDrawables.put(beginIndex++, stars3);
		levelDrawables.put(beginIndex++, stars4);
		return beginIndex;
	}

	private int fillGradeLevels2(Drawable drawable, int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		List<Drawable> stars0 = copyWithDrawable(new ArrayList<Drawable>(), drawable);
		List<Drawable> stars1 = copyWithDrawable(stars0, drawable);
		List<Drawable> stars2 = copyWithDrawable(stars1, drawable);
		List<Drawable> stars3 = copyWithDrawable(stars2, drawable);
		List<Drawable> stars4 = copyWithDrawable(stars3, drawable);
		levelDrawables.put(beginIndex++, stars0);
		levelDrawables.put(beginIndex++, stars1);
		levelDrawables.put(beginIndex++, stars2);
		levelDrawables.put(beginIndex++, stars3);
		levelDrawables.put(beginIndex++, stars4);
		return beginIndex;
	}

	private int fillGradeLevels3(Drawable drawable, int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		List<Drawable> stars0 = copyWithDrawable(new ArrayList<Drawable>(), drawable);
		List<Drawable> stars1 = copyWithDrawable(stars0, drawable);
		List<Drawable> stars2 = copyWithDrawable(stars1, drawable);
		List<Drawable> stars3 = copyWithDrawable(stars2, drawable);
		List<Drawable> stars4 = copyWithDrawable(stars3, drawable);
		levelDrawables.put(beginIndex++, stars0);
		levelDrawables.put(beginIndex++, stars1);
		levelDrawables.put(beginIndex++, stars2);
		levelDrawables.put(beginIndex++, stars3);
		levelDrawables.put(beginIndex++, stars4);
		return beginIndex;
	}

	private int fillGradeLevels4(Drawable drawable, int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		List<Drawable> stars0 = copyWithDrawable(new ArrayList<Drawable>(), drawable);
		List<Drawable> stars1 = copyWithDrawable(stars0, drawable);
		List<Drawable> stars2 = copyWithDrawable(stars1, drawable);
		List<Drawable> stars3 = copyWithDrawable(stars2, drawable);
		List<Drawable> stars4 = copyWithDrawable(stars3, drawable);
		levelDrawables.put(beginIndex++, stars0);
		levelDrawables.put(beginIndex++, stars1);
		levelDrawables.put(beginIndex++, stars2);
		levelDrawables.put(beginIndex++, stars3);
		levelDrawables.put(beginIndex++, stars4);
		return beginIndex;
	}

	private int fillGradeLevels5(Drawable drawable, int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		List<Drawable> stars0 = copyWithDrawable(new ArrayList<Drawable>(), drawable);
		List<Drawable> stars1 = copyWithDrawable(stars0, drawable);
		List<Drawable> stars2 = copyWithDrawable(stars1, drawable);
		List<Drawable> stars3 = copyWithDrawable(stars2, drawable);
		List<Drawable> stars4 = copyWithDrawable(stars3, drawable);
		levelDrawables.put(beginIndex++, stars0);
		levelDrawables.put(beginIndex++, stars1);
		levelDrawables.put(beginIndex++, stars2);
		levelDrawables.put(beginIndex++, stars3);
		levelDrawables.put(beginIndex++, stars4);
		return beginIndex;
	}
	/**
	 * Same five-key fill as the other grade methods; initLevelDrawables calls it for grades 6
	 * through 11.
	 */
	private int fillGradeLevels6(Drawable drawable, int beginIndex, SparseArray<List<Drawable>> levelDrawables) {
		List<Drawable> stars0 = copyWithDrawable(new ArrayList<Drawable>(), drawable);
		List<Drawable> stars1 = copyWithDrawable(stars0, drawable);
		List<Drawable> stars2 = copyWithDrawable(stars1, drawable);
		List<Drawable> stars3 = copyWithDrawable(stars2, drawable);
		List<Drawable> stars4 = copyWithDrawable(stars3, drawable);
		levelDrawables.put(beginIndex++, stars0);
		levelDrawables.put(beginIndex++, stars1);
		levelDrawables.put(beginIndex++, stars2);
		levelDrawables.put(beginIndex++, stars3);
		levelDrawables.put(beginIndex++, stars4);
		return beginIndex;
	}

	/**
	 * Returns a new list of source's entries followed by drawable, leaving source untouched, so
	 * earlier star lists keep their length; an empty source gives a one-element list.
	 */
	private List<Drawable> copyWithDrawable(List<Drawable> source, Drawable drawable) {
		List<Drawable> result = new ArrayList<Drawable>();
		if(ObjUtil.isNotEmpty(source)){
			result.addAll(source);
		}
		result.add(drawable);
		return result;
	}

	/**
	 * Returns the large wealth icon for the level.
	 */
	public Drawable getLevelIcon(int level) {
		return getWealthIcon(level, false);
	}

	/**
	 * @param small 为 true 时取小图标，否则取大图标
	 */
	public Drawable getWealthIcon(int level, boolean small) {
		// Loads through the application resources on every call; unlike getRichDrawable, nothing
		// is cached and no bounds are set.
		int drawableId = getWealthGradeRes(level, small);
		return KTVApplication.getApplicationContext().getResources()
				.getDrawable(drawableId);
	}

	public static Drawable getClubTagDrawable(Context ctx, String name) {
		// Decodes the club_tag_global bitmap on every call and has ImageUtil render the name onto
		// it; getClubDrawable caches the result by name.
		Bitmap base = BitmapFactory.decodeResource(resources,
				R.drawable.club_tag_global);
		return ImageUtil.createDefaultTextBadge(ctx, base, name);
	}

	public void setLevelImage(ImageView view, int level) {
		// A null view is ignored and a negative level hides the view. Any other level shows the
		// getLiveLevelRes icon, so levels 0, 1 and 12 all show live_level1.
		if (view == null)
			return;
		if (level < 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(getLiveLevelRes(level));
		}
	}

	public static CharSequence getNobleSpan(int nobleDegree) {
		 // The single space is the placeholder character, and the Image2Span covers exactly that
		 // one character.
		 SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
		 Drawable drawable = getNobleDrawable(nobleDegree);
		 ssb.setSpan(new Image2Span(drawable, 3), 0,
		           ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	
	public static Drawable getNobleDrawable(int nobleDegree) {
		int id = 0;
		// Only degrees 11, 12 and 13 set a resource id; any other degree leaves id at 0, which
		// then also forms the cache key.
		switch (nobleDegree) {
		case 11:
			id = R.drawable.ktv_icon_noble_degree_11;
			break;
		case 12:
			id = R.drawable.ktv_icon_noble_degree_12;
			break;
		case 13:
			id = R.drawable.ktv_icon_noble_degree_13;
			break;
		}
		String key = "noble" + id + "_";
		Drawable drawable = EmojiCacheLru.get(key);
		if (drawable == null) {
			drawable = ResourcesUtil.getDrawable2(id);
			// Bounds are set before the drawable enters the shared cache, so later callers get it
			// sized to its intrinsic dimensions; a non-positive height leaves the bounds
			// unchanged.
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			// The cached object is shared, so every span built from this key draws the same
			// Drawable instance.
			EmojiCacheLru.put(key, drawable);
		}
		return drawable;
	}
	
	public static CharSequence getGenderSpan(int gender) {
		 SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
		 Drawable drawable = getGenderDrawable(gender);
		// set the image span
		 ssb.setSpan(new Image2Span(drawable, 3), 0,
		           ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	
	/**
	 * 根据用户的性别返回对应的性别图标
	 */
	public static Drawable getGenderDrawable(int gender) {
		int id = 0;
		// Only 0 selects the woman icon; every other value, negatives included, selects the man
		// icon.
		if (gender == 0) {
			id = R.drawable.woman_icon;
		} else {
			id = R.drawable.man_icon;
		}
		String key = "gender" + id + "_";
		Drawable drawable = EmojiCacheLru.get(key);
		if (drawable == null) {
			drawable = ResourcesUtil.getDrawable2(id);
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			EmojiCacheLru.put(key, drawable);
		}
		return drawable;
	}

	public static CharSequence getRichSpan(int level) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(" ");
		Drawable drawable = getRichDrawable(level);
		stringBuilder.setSpan(new Image2Span(drawable,
				3), 0, stringBuilder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

	public static Drawable getRichDrawable(int level) {
		// Uses the small wealth icon and keys the cache by resource id, so levels in one bracket
		// share an entry; levels 5 and 10 both resolve to wealth_grade_2.
		int iconId = getWealthGradeRes(level, true);
		String key = "rich" + iconId + "_";
		Drawable drawable = EmojiCacheLru.get(key);

		if (drawable == null) {
			drawable = ResourcesUtil.getDrawable2(iconId);
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			EmojiCacheLru.put(key, drawable);
		}
		return drawable;
	}

	public static CharSequence getRoomLevelSpan(Context ctx, int level) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(" ");
		 Drawable drawable = getRoomLevelDrawable(ctx, level);
		// set the image span
		 stringBuilder.setSpan(new Image2Span(drawable, 3), 0,
		           stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

	public static Drawable getRoomLevelDrawable(Context ctx, int level) {
		// Room levels reuse the live-level icons; unmapped ranks fall back to live_level1 and
		// share its cache entry.
		int iconId = getLiveLevelRes(level);
		String key = "roomlevel" + iconId + "_";
		Drawable drawable = EmojiCacheLru.get(key);
		if (drawable == null) {
			drawable = ctx.getResources().getDrawable(iconId);
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			EmojiCacheLru.put(key, drawable);
		}
		return drawable;
	}

	public static SpannableStringBuilder getGroupVipSpan(Context ctx, String name, int level,
			int adjustImageHeight, int count) {
		// wrapping into a span
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name
				+ " ");
		// Resolves a drawable named group_level_ plus the level at run time;
		// Resources.getIdentifier returns 0 when no such resource exists.
		int iconId = ctx.getResources().getIdentifier("group_level_" + level,
				"drawable", ctx.getPackageName());

		SpannableString groupLevelImage = new SpannableString(" ");
		// The target height is part of the key because the cached bounds depend on it.
		String key = "gvip" + iconId + "_" + adjustImageHeight;
		Drawable drawable = EmojiCacheLru.get(key);
		if (drawable == null) {
			drawable = ctx.getResources().getDrawable(iconId);
			// adjust the size of the drawable
			if (drawable.getIntrinsicHeight() > 0) {
				// Scales to the target height while keeping the aspect ratio, multiplying before
				// the integer division. For example, a 60×30 icon with adjustImageHeight 20 gets
				// width 60*20/30 = 40 and height 20.
				drawable.setBounds(0,
						0,
						drawable.getIntrinsicWidth() * adjustImageHeight
								/ drawable.getIntrinsicHeight(),
						adjustImageHeight);
			}
			EmojiCacheLru.put(key, drawable);
		}
		// set the image span
		groupLevelImage.setSpan(new Image2Span(drawable), 0,
				groupLevelImage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The result reads name, a space, the image, then the count. For example, name "Fans" with
		// count 12 gives "Fans " + image + " (12人群)".
		stringBuilder.append(groupLevelImage);
		stringBuilder.append(" (" + count + "人群)");
		return stringBuilder;
	}

	public static SpannableStringBuilder getSexCountSpan(Context ctx, int male,
			int female, int adjustImageHeight) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		SpannableString manImage = new SpannableString(" ");
		// Each icon has its own fixed key prefix with the height appended, so each height is
		// cached separately and the two icons never collide.
		String key = "sex2130840157_" + adjustImageHeight;
		Drawable drawable = EmojiCacheLru.get(key);
		if (drawable == null) {
			drawable = ctx.getResources().getDrawable(R.drawable.man_icon);
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0,
						0,
						drawable.getIntrinsicWidth() * adjustImageHeight
								/ drawable.getIntrinsicHeight(),
						adjustImageHeight);
			}
			EmojiCacheLru.put(key, drawable);
		}
		manImage.setSpan(new Image2Span(drawable), 0, manImage.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The output is the man icon and male count, then the woman icon and female count. For
		// example, male 3 and female 5 give image + "3人" + image + "5人".
		stringBuilder.append(manImage);
		stringBuilder.append(male + "人");

		key = "sex2130841154_" + adjustImageHeight;
		drawable = EmojiCacheLru.get(key);
		SpannableString girlImage = new SpannableString(" ");
		if (drawable == null) {
			drawable = ctx.getResources().getDrawable(R.drawable.woman_icon);
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0,
						0,
						drawable.getIntrinsicWidth() * adjustImageHeight
								/ drawable.getIntrinsicHeight(),
						adjustImageHeight);
			}
			EmojiCacheLru.put(key, drawable);
		}
		girlImage.setSpan(new Image2Span(drawable), 0, girlImage.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(girlImage);
		stringBuilder.append(female + "人");
		return stringBuilder;
	}

	public static CharSequence getClubSpan(Context activity, String clubName) {
		// wrapping into a span
		SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
		Drawable drawable = getClubDrawable(activity, clubName);
		// set the image span
		ssb.setSpan(new Image2Span(drawable, 3),
				0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	public static Drawable getClubDrawable(Context ctx, String clubName) {
		// Keyed by the club name alone, so each distinct name adds one rendered badge to the
		// cache.
		String key = "club_" + clubName;
		Drawable drawable = EmojiCacheLru.get(key);
		if (drawable == null) {
			drawable = getClubTagDrawable(ctx, clubName);
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			EmojiCacheLru.put(key, drawable);
		}
		return drawable;
	}

	public static Drawable getMemberDrawable(Context ctx, int current_member) {
		// The key uses the resolved id, so all levels that fall to the same icon, such as the
		// not-VIP default, share one entry.
		int iconId = getVipIconRes(current_member);
		String key = "member" + iconId + "_";
		Drawable drawable = EmojiCacheLru.get(key);
		if (drawable == null) {
			drawable = ctx.getResources().getDrawable(iconId);
			if (drawable.getIntrinsicHeight() > 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			EmojiCacheLru.put(key, drawable);
		}
		return drawable;
	}

	/**
	 * 加V图标：1、3 返回 add_v_icon，2 返回 add_star_icon，其余返回 null
	 */
	public static Drawable getVipBadgeIcon(int level) {
		// Not cached; each call loads a drawable through ResourcesUtil.
		switch (level) {
			case 1:
			case 3:
				return ResourcesUtil.getDrawable2(R.drawable.add_v_icon);
			case 2:
				return ResourcesUtil.getDrawable2(R.drawable.add_star_icon);
		}
		return null;
	}

	public static int getWealthGradeRes(int level, boolean small) {
		// Branches are tested in order, so each upper bound applies only above the previous one:
		// up to 4 grade 1, 5–10 grade 2, 11–15 grade 3, 16–21 grade 4, 22–25 grade 5, 26–29 grade 6,
		// 30 and up grade 7.
		int iconId = R.drawable.wealth_grade_1;

		// Zero and negative levels also take this first branch and get grade 1.
		if (level <= 4) {
			iconId = small ? R.drawable.wealth_grade_1
					: R.drawable.wealth_grade_big1;

		} else if (level <= 10) {
			iconId = small ? R.drawable.wealth_grade_2
					: R.drawable.wealth_grade_big2;

		} else if (level <= 15) {
			iconId = small ? R.drawable.wealth_grade_3
					: R.drawable.wealth_grade_big3;
		} else if (level <= 21) {
			iconId = small ? R.drawable.wealth_grade_4
					: R.drawable.wealth_grade_big4;

		} else if (level <= 25) {
			iconId = small ? R.drawable.wealth_grade_5
					: R.drawable.wealth_grade_big5;

		} else if (level <= 29) {
			iconId = small ? R.drawable.wealth_grade_6
					: R.drawable.wealth_grade_big6;

		} else if (level > 29) {
			iconId = small ? R.drawable.wealth_grade_7
					: R.drawable.wealth_grade_big7;

		}

		return iconId;
	}
	
	
	public static int getLiveLevelRes(int rank) {
		// Only ranks 2 to 11 have their own icon; rank 1, zero, negative ranks and ranks above 11
		// all return live_level1.
		switch (rank) {
		case 2:
			return R.drawable.live_level2;
		case 3:
			return R.drawable.live_level3;
		case 4:
			return R.drawable.live_level4;
		case 5:
			return R.drawable.live_level5;
		case 6:
			return R.drawable.live_level6;
		case 7:
			return R.drawable.live_level7;
		case 8:
			return R.drawable.live_level8;
		case 9:
			return R.drawable.live_level9;
		case 10:
			return R.drawable.live_level10;
		case 11:
			return R.drawable.live_level11;
		default:
			return R.drawable.live_level1;
		}
	}
	
  public static int getVipIconRes(int vipLevel) {
        // Values 1–9 give active VIP icons and −1 to −9 the matching expired icons, so the sign
        // carries expiry. 1314 maps to member_grade_0, and any other value, including 0 and 10,
        // maps to ic_icon_not_vip.
        switch (vipLevel) {
            case 1:
                return R.drawable.vip1_icon;
            case 2:
                return R.drawable.vip2_icon;
            case 3:
                return R.drawable.vip3_icon;
            case 4:
                return R.drawable.vip4_icon;
            case 5:
                return R.drawable.vip5_icon;
            case 6:
                return R.drawable.vip6_icon;
            case 7:
                return R.drawable.vip7_icon;
            case 8:
                return R.drawable.vip8_icon;
            case 9:
                return R.drawable.vip9_icon;


            case -1:
                return R.drawable.ic_icon_vip1_expired;
            case -2:
                return R.drawable.ic_icon_vip2_expired;
            case -3:
                return R.drawable.ic_icon_vip3_expired;
            case -4:
                return R.drawable.ic_icon_vip4_expired;
            case -5:
                return R.drawable.ic_icon_vip5_expired;
            case -6:
                return R.drawable.ic_icon_vip6_expired;
            case -7:
                return R.drawable.ic_icon_vip7_expired;
            case -8:
                return R.drawable.ic_icon_vip8_expired;
            case -9:
                return R.drawable.ic_icon_vip9_expired;

            case 1314:
                return R.drawable.member_grade_0;
            default:
                return R.drawable.ic_icon_not_vip;
        }
    }
    
    public static int getVipBgRes(int vipLevel){
    	// Every non-positive level gets the expired background, and every positive level, 1314
    	// included, gets the renew background.
    	if(vipLevel<=0){
    		return R.drawable.vip_expired_bg;
    	}else{
    		return R.drawable.vip_renew_bg;
    	}
    }
    
   public static int getVipLargeIconRes(int vipLevel) {
        // Uses the same level scheme as getVipIconRes with large icons. Unknown values, including
        // 0, fall back to vip_expired_bg, the same resource getVipBgRes returns for non-positive
        // levels.
        switch (vipLevel) {
            case 1:
                return R.drawable.vip1_large_icon;
            case 2:
                return R.drawable.vip2_large_icon;
            case 3:
                return R.drawable.vip3_large_icon;
            case 4:
                return R.drawable.vip4_large_icon;
            case 5:
                return R.drawable.vip5_large_icon;
            case 6:
                return R.drawable.vip6_large_icon;
            case 7:
                return R.drawable.vip7_large_icon;
            case 8:
                return R.drawable.vip8_large_icon;
            case 9:
                return R.drawable.vip9_large_icon;

            case -1:
                return R.drawable.vip1_expired_icon;
            case -2:
                return R.drawable.vip2_expired_icon;
            case -3:
                return R.drawable.vip3_expired_icon;
            case -4:
                return R.drawable.vip4_expired_icon;
            case -5:
                return R.drawable.vip5_expired_icon;
            case -6:
                return R.drawable.vip6_expired_icon;
            case -7:
                return R.drawable.vip7_expired_icon;
            case -8:
                return R.drawable.vip8_expired_icon;
            case -9:
                return R.drawable.vip9_expired_icon;

            case 1314:
                return R.drawable.member_grade_0;
            default:
                return R.drawable.vip_expired_bg;
        }
    }

}
