/*
 * Builds the bitmaps used as share images. Each public builder first renders a 932x318 content
 * bitmap: a scenario banner with the stage name, a single card with its banner and stats, a row of
 * equally sized images, or a cover-flow fan. It then hands that bitmap to createShareImage, which
 * layers an optional character backdrop, the content, the comment and player-name text, and
 * finally a golden frame onto a background asset. Assets are loaded from share_drawing/ through
 * bitmapWithName as mutable copies so a Canvas can draw onto them. Everything is static and no
 * state is kept between calls.
 */
package com.tencent.sgzlw.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.tencent.sgzlw.util.AssetUtils;

import java.util.List;

import jp.co.bellatix.VGApplicationManager;

public class ImageHelper {
	
	/**
	 * Float width/height pair holding the scaled sizes in the cover-flow layout.
	 */
	private static class Size {
		public float	width = 0.0f;
		public float	height = 0.0f;
	
		public Size(float w, float h) {
			width = w;
			height = h;
		}
	};
	
	static final int		CONTENT_IMAGE_WIDTH = 932;					// 内容图片宽度，修改时注意内容图片的绘制时的视觉效果，如gacha11
	static final int		CONTENT_IMAGE_HEIGHT = 318;					// 内容图片高度，修改时注意内容图片的绘制时的视觉效果，如gacha11
	/**
	 * Vertical offset of the content inside the background in createShareImage: 318/2 + 28 - 318/2
	 * puts a full-height content image at y 28.
	 */
	static final int		CONTENT_IMAGE_TOP_MARGIN = 28;
	/**
	 * Y at which the character backdrop is drawn when a single-card share asks for it.
	 */
	static final int		CONTENT_BACKGROUND_TOP_MARGIN = 31;
	
	/**
	 * The comment and player-name boxes are in background pixels. createShareImage centres each
	 * text horizontally in its box and puts the baseline at the box's vertical middle, giving
	 * (395, 446) for the comment and (775, 446) for the name.
	 */
	static final int		COMMENT_LABEL_WIDTH_IN_PIXEL = 320;
	static final int		COMMENT_LABEL_HEIGHT_IN_PIXEL = 46;
	static final int		COMMENT_LABEL_X_IN_PIXEL = 235;
	static final int		COMMENT_LABEL_Y_IN_PIXEL = 423;
	
	static final int		PLAYER_NAME_LABEL_WIDTH_IN_PIXEL = 290;
	static final int		PLAYER_NAME_LABEL_HEIGHT_IN_PIXEL = 46;
	static final int		PLAYER_NAME_LABEL_X_IN_PIXEL = 630;
	static final int		PLAYER_NAME_LABEL_Y_IN_PIXEL = 423;
	
	static final int		DRAFT_SEPARATE_WIDTH = 2;					// 每张图片的间隔距离
	
	static final int        GAHCA11_SEPARATE_WIDTH = 2;					// 每张图片的间隔距离
	
	/**
	 * Y of the banner drawn beside a single card; its X follows from the card's rectangle.
	 */
	static final float		BANNER_Y = 5.0f;
	
	static final String		labelFontName = "Arial";
	static final int		commentLabelFontSize = 23;
	static final int		nameLabelFontSize = 23;
	
	/**
	 * Draws the pass banner centred in the content area, the mark at (50, 100) and the stage name
	 * centred on x 520 with its baseline at 180. It then frames the result without the character
	 * backdrop.
	 */
	public static Bitmap scenarioPassImage(String scenarioNmae, String playerName, String commnet){
		Bitmap contentImage = Bitmap.createBitmap(CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(contentImage);
		Bitmap scenarioPassBanner = bitmapWithName("share_dialog_scenario_pass_banner.png");
		Bitmap scenarioPassMark = bitmapWithName("share_dialog_scenario_pass_mark.png");
		// Integer halves are taken before the cast, so odd sizes drop their half pixel: a 601 px
		// banner gives 466 - 300 = 166. The Y line divides by 2.0 and keeps the fraction.
		float scenarioPassBannerX = (float) (CONTENT_IMAGE_WIDTH / 2 - scenarioPassBanner.getWidth() / 2);
		float scenarioPassBannerY = (float) ((CONTENT_IMAGE_HEIGHT / 2 - scenarioPassBanner.getHeight() / 2.0));
		canvas.drawBitmap(scenarioPassBanner, scenarioPassBannerX, scenarioPassBannerY, null);
		canvas.drawBitmap(scenarioPassMark, 50, 100, null);
		
		Paint charaNameLabelPaint = new Paint();
		Typeface typeface = Typeface.create(labelFontName, Typeface.BOLD);
		charaNameLabelPaint.setTypeface(typeface);
		charaNameLabelPaint.setColor(Color.rgb(241, 233, 160));
		charaNameLabelPaint.setTextSize(48);
		charaNameLabelPaint.setTextAlign(Paint.Align.CENTER);
		
		float scenarioPassStageNameTextCenterX = 520;
		float scenarioPassStageNameTextCenter = 180;
		canvas.drawText(scenarioNmae, scenarioPassStageNameTextCenterX, scenarioPassStageNameTextCenter, charaNameLabelPaint);
		return createShareImage(contentImage, playerName, commnet, false);
	}
	
	/**
	 * Lays the images side by side with 2 px gaps and frames them without the backdrop.
	 */
	public static Bitmap gacha11Image(List<Bitmap> images, String playerName, String comment) {
		return createShareImage(horizontallyConcatenatedImage(images, CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT, GAHCA11_SEPARATE_WIDTH), playerName, comment, false);
	}
	
	public static Bitmap evolveLevelMaxImage(Bitmap cardImage, String playerName, String comment, String lv, String hp, String attack, String defense, String skill) {
		
		Bitmap contentIamge = Bitmap.createBitmap(CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contentIamge);
		// The banner is drawn first so the card drawn after it covers the 2 px overlap, and the
		// stat text goes on top of both.
		drawSingleCardBanner(canvas, bitmapWithName("share_dialog_level_max.png"), cardImage);
		ImageHelper.centerDrawImage(canvas, cardImage);
		drawCharaStatistics(canvas, hp, lv, attack, defense, skill);
		return createShareImage(contentIamge, playerName, comment, true);
	}
	
	public static Bitmap evolveRankMaxImage(Bitmap cardImage, String playerName, String comment, String lv, String hp, String attack, String defense, String skill) {
		
		Bitmap contentIamge = Bitmap.createBitmap(CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contentIamge);
		drawSingleCardBanner(canvas, bitmapWithName("share_dialog_evolve_succeed.png"), cardImage);
		ImageHelper.centerDrawImage(canvas, cardImage);
		drawCharaStatistics(canvas, hp, lv, attack, defense, skill);
		return createShareImage(contentIamge, playerName, comment, true);
	}
	
	public static Bitmap singleGachaImage(Bitmap cardImage, String playerName, String comment, String hp, String attack, String defense, String skill) {
		Bitmap contentIamge = Bitmap.createBitmap(CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contentIamge);
		drawSingleCardBanner(canvas, bitmapWithName("share_dialog_new_gacha.png"), cardImage);
		ImageHelper.centerDrawImage(canvas, cardImage);
		// A null level drops both the LV label and its value; the other four lines keep their
		// positions.
		drawCharaStatistics(canvas, hp, null, attack, defense, skill);
		return createShareImage(contentIamge, playerName, comment, true);
	}
	
	/**
	 * The paints keep the default left alignment, so each CenterX value is where a string starts
	 * and each Y is its baseline. Labels start at x 632; values start further right, per line.
	 */
	private static void drawCharaStatistics(Canvas canvas, String hp, String level, String attack, String defense, String skill) {
		float lvNameCenterX = 632;
		float lvNameCenterY = 40;
		float hpNameCenterX = 632;
		float hpNameCenterY = 87;
		float attackNameCenterX = 632;
		float attackNameCenterY = 130;
		float defenseNameCenterX = 632;
		float defenseNameCenterY = 178;
		float skillNameCenterX = 632;
		float skillNameCenterY = 221;
		float lvValueCenterX = 708;
		float lvValueCenterY = 42;
		float hpValueCenterX = 707;
		float hpValueCenterY = 89;
		float attackValueCenterX = 687;
		float attackValueCenterY = 132;
		float defenseValueCenterX = 687;
		float defenseValueCenterY = 180;
		float skillValueCenterX = 742;
		float skillValueCenterY = 223;
		
		Typeface typeface = Typeface.create(labelFontName, Typeface.BOLD);
		// Only the level line is optional; hp, attack, defense and skill are drawn
		// unconditionally.
		if (level != null) {
			Paint lvPaint = new Paint();
			lvPaint.setTypeface(typeface);
			lvPaint.setTextSize(34);
			lvPaint.setColor(Color.rgb(229, 142, 64));
			canvas.drawText("LV:", lvNameCenterX, lvNameCenterY, lvPaint);
		}
		
		Paint namePaint = new Paint();
		namePaint.setColor(Color.WHITE);
		namePaint.setTypeface(typeface);
		namePaint.setTextSize(28);
		canvas.drawText("HP:", hpNameCenterX, hpNameCenterY, namePaint);
		canvas.drawText("攻:", attackNameCenterX, attackNameCenterY, namePaint);
		canvas.drawText("防:", defenseNameCenterX, defenseNameCenterY, namePaint);
		canvas.drawText("必杀技:", skillNameCenterX, skillNameCenterY, namePaint);
		
		Paint valuePaint = new Paint();
		valuePaint.setTextSize(28);
		valuePaint.setTypeface(typeface);
		valuePaint.setColor(Color.rgb(241, 233, 160));
		if (level != null) {
			canvas.drawText(level, lvValueCenterX, lvValueCenterY, valuePaint);
		}
		canvas.drawText(hp,  hpValueCenterX, hpValueCenterY, valuePaint);
		canvas.drawText(attack, attackValueCenterX, attackValueCenterY, valuePaint);
		canvas.drawText(defense, defenseValueCenterX, defenseValueCenterY, valuePaint);
		canvas.drawText(skill, skillValueCenterX, skillValueCenterY, valuePaint);
	}
	
	/**
	 * Places the banner so its right edge sits 2 px inside the card's left edge: a card rectangle
	 * starting at 386.5 with a 150 px banner gives x = 238.5.
	 */
	private static void drawSingleCardBanner(Canvas canvas, Bitmap bannerImage,  Bitmap cardImage) {
		RectF centerCardRect = centerCardRect(cardImage);
		float x = centerCardRect.left - bannerImage.getWidth() + 2;
		float y = BANNER_Y;
		canvas.drawBitmap(bannerImage, x, y, null);
	}
	
	public static Bitmap draftImage(List<Bitmap> images, String playerName, String comment) {
		// Up to four images go in one evenly scaled row. Five or more switch to the cover-flow
		// layout, so the fan always has at least two images on each side.
		if (images.size() <= 4) {
			Bitmap contentImage = ImageHelper.horizontallyConcatenatedImage(images, CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT, DRAFT_SEPARATE_WIDTH );
			return createShareImage(contentImage, playerName, comment, false);
		} else {
			Bitmap contentIamge = coverFlowGroupedImages(images, CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT);
			return createShareImage(contentIamge, playerName, comment, false);
		}
	}
	
	/**
	 * Fits the middle image to the full height and centres it. Each step away from it shrinks by
	 * 0.9 and overlaps its inner neighbour by 20 px. Side images are bottom-aligned and drawn in
	 * pairs from the outside in, with the centre drawn last, so nearer images cover farther ones.
	 */
	private static Bitmap coverFlowGroupedImages(List<Bitmap> images, int maxWidth, int maxHeight) {
		Bitmap result = Bitmap.createBitmap(CONTENT_IMAGE_WIDTH, CONTENT_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Five images give centre 2 with pairs (0,4) and (1,3); six give centre 3 with pairs
		// (0,5), (1,4) and (2,3).
		int centerIndex = images.size() / 2;
		Bitmap centerImageBitmap = images.get(centerIndex);
		float centerIamageScaleRatio = maxHeight / (float)centerImageBitmap.getHeight();
		Size centerImageScaledSize = new Size(centerImageBitmap.getWidth() * centerIamageScaleRatio, maxHeight);
		float centerX = CONTENT_IMAGE_WIDTH / 2.0f - centerImageScaledSize.width / 2.0f;
		int	left = 0;
		int right = images.size() - 1;
		while(left < centerIndex){
			// For an even count, right is one step nearer the centre than left, so each side gets
			// its own size.
			Size drawSize = coverflowSize(left, centerIndex, centerImageScaledSize);
			Size rightDrawSize = coverflowSize(right, centerIndex, centerImageScaledSize);
			float leftX = coverflowLeftX(left, centerIndex, centerX, centerImageScaledSize.width, centerImageScaledSize.height);
			float rightX = coverflowRightX(right, centerIndex, centerX, centerImageScaledSize.width, centerImageScaledSize.height);
			// Bottom alignment: with a 318 px centre, a distance-1 image is 286.2 high and starts
			// at y 31.8.
			float y = maxHeight - drawSize.height;
			float rightY = maxHeight - rightDrawSize.height;
			RectF leftRectF = new RectF(leftX, y, leftX + drawSize.width, y + drawSize.height);
			RectF rightRectF = new RectF(rightX, rightY, rightX + rightDrawSize.width, rightY + rightDrawSize.height);
			canvas.drawBitmap(images.get(left), null, leftRectF, null);
			// In the last pair of an even count, right has reached the centre index. It is skipped
			// here so that image is drawn once, at full size, after the loop.
			if (right > centerIndex) {
				canvas.drawBitmap(images.get(right), null, rightRectF, null);
			}
			left++;
			right--;
		}
		RectF centerRectF = new RectF(centerX, 0.0f, centerX + centerImageScaledSize.width, centerImageScaledSize.height);
		canvas.drawBitmap(images.get(centerIndex), null, centerRectF, null);
		return result;
	}
	
	/**
	 * Walks from the centre leftward once per position, each time subtracting the width of the
	 * slot stepped onto and adding back 20 px of overlap. With a 200 px centre, the neighbour at
	 * distance 1 is 180 px wide and starts at centerX - 160, the one at distance 2 at - 302.
	 */
	private static float coverflowLeftX(int index, int centerIndex, float centerX, float centerWidth, float centerHeight) {
		float leftX = centerX;
		int indexOfLeft = centerIndex - 1;
		while (indexOfLeft >= index ) {
			Size centerSize = new Size(centerWidth, centerHeight);
			float thisPlaceDrawWidth = coverflowSize(indexOfLeft, centerIndex, centerSize).width;
			leftX = leftX - thisPlaceDrawWidth + 20;
			indexOfLeft--;
		}
		return leftX;
	}
	
	/**
	 * Mirror of coverflowLeftX measured from the centre image's left edge, stepping over the width
	 * of the slot left behind: distance 1 with a 200 px centre gives centerX + 180.
	 */
	private static float coverflowRightX(int index, int centerIndex, float centerX, float centerWidth, float centerHeight) {
		float rightX = centerX;
		int indexofRight = centerIndex + 1;
		while (indexofRight <= index ) {
			Size centerSize = new Size(centerWidth, centerHeight);
			float thisPlaceDrawWidth = coverflowSize(indexofRight - 1, centerIndex, centerSize).width;
			rightX = rightX + thisPlaceDrawWidth - 20;
			indexofRight++;
		}	
		return rightX;
	}
	
	/**
	 * Scales by 0.9 per step from the centre: distance 2 gives 0.81, so a 200x318 centre becomes
	 * 162x257.58.
	 */
	private static Size coverflowSize(int index, int centerIndex, Size centerSize)
	{
		double scale = Math.pow(0.9, Math.abs(index - centerIndex));
		
	    return new Size((float)(centerSize.width * scale), (float)(centerSize.height * scale));
	}

	public static void centerDrawImage(Canvas canvas, Bitmap image) {
		RectF drawRect = centerCardRect(image);
		canvas.drawBitmap(image, null, drawRect, null);
	}
	
	/**
	 * Scales the card to the full 318 px height keeping its aspect ratio and centres it
	 * horizontally, so y comes out as 0. A 200x400 card scales by 0.795 to 159x318 at x = 466 -
	 * 79.5 = 386.5. Width is not limited, so a card wider than 932 px after scaling extends past
	 * both edges.
	 */
	private static RectF centerCardRect(Bitmap centerCard){
		float heightScaleRatio = CONTENT_IMAGE_HEIGHT / (float)centerCard.getHeight();
		float scaledWidth = centerCard.getWidth() * heightScaleRatio;
		float scaledHeight = centerCard.getHeight() * heightScaleRatio;
		
		float x = CONTENT_IMAGE_WIDTH / 2.0f - scaledWidth / 2.0f;
		float y = CONTENT_IMAGE_HEIGHT / 2.0f - scaledHeight / 2.0f;
		RectF drawRect = new RectF(x, y, x + scaledWidth, y +  scaledHeight);
		return drawRect;
	}
	
	/**
	 * Draws in a fixed layer order onto a mutable copy of the background: optional character
	 * backdrop, content, comment, player name, then the golden frame. The frame goes last so it
	 * covers the edges of everything beneath.
	 */
	private static Bitmap createShareImage(Bitmap contentImage, String playerName, String comment, boolean withContentBackground) {
		Bitmap bgIamge = bitmapWithName("share_dialog_share_image_background.png");
		Canvas canvas = new Canvas(bgIamge);
		if (withContentBackground) {
			Bitmap charaAsBG = bitmapWithName("share_dialog_chara_as_bg.png");
			canvas.drawBitmap(charaAsBG, 0, CONTENT_BACKGROUND_TOP_MARGIN, null);
		}
		// Content is centred on the 932 px width and on 318/2 plus the 28 px margin, using integer
		// halves: a 926x123 row lands at x 3 and y 187 - 61 = 126.
		float contentImageX = (float) (CONTENT_IMAGE_WIDTH / 2 - contentImage.getWidth() / 2);
		float contentImageY = (float) (CONTENT_IMAGE_HEIGHT / 2 + CONTENT_IMAGE_TOP_MARGIN - contentImage.getHeight() / 2);
		canvas.drawBitmap(contentImage, contentImageX, contentImageY, null);
		
		Typeface typeface = Typeface.create(labelFontName, Typeface.BOLD);
		Paint commentPaint = new Paint();
		commentPaint.setColor(Color.WHITE);
		commentPaint.setTextSize(commentLabelFontSize);
		commentPaint.setTypeface(typeface);
		commentPaint.setTextAlign(Paint.Align.CENTER);
		float commentCenterX = COMMENT_LABEL_X_IN_PIXEL + COMMENT_LABEL_WIDTH_IN_PIXEL / 2.0f;
		float commentCenterY = COMMENT_LABEL_Y_IN_PIXEL + COMMENT_LABEL_HEIGHT_IN_PIXEL / 2.0f;
		canvas.drawText(comment, commentCenterX, commentCenterY, commentPaint);
		
		Paint playerNamePaint = new Paint();
		playerNamePaint.setColor(Color.argb(255, 240, 223, 161));
		playerNamePaint.setTextSize(nameLabelFontSize);
		playerNamePaint.setTypeface(typeface);
		playerNamePaint.setTextAlign(Paint.Align.CENTER);
		float playerNameCenterX = PLAYER_NAME_LABEL_X_IN_PIXEL + PLAYER_NAME_LABEL_WIDTH_IN_PIXEL / 2.0f;
		float playerNameCenterY = PLAYER_NAME_LABEL_Y_IN_PIXEL + PLAYER_NAME_LABEL_HEIGHT_IN_PIXEL / 2.0f;
		canvas.drawText(playerName, playerNameCenterX, playerNameCenterY, playerNamePaint);
		
		Bitmap goldenFrame = bitmapWithName("share_dialog_golden_frame.png");
		canvas.drawBitmap(goldenFrame, 0, 0, null);
		
		return bgIamge;
	}
	
	/**
	 * Loads share_drawing/<name> through AssetUtils and returns a mutable ARGB_8888 copy, which
	 * the Canvas in createShareImage needs in order to draw onto the background.
	 */
	private static Bitmap bitmapWithName(String name) {
		String shareDrawingDir = "share_drawing/";
		String filePath = shareDrawingDir + name;
		Context context = VGApplicationManager.sharedInstance().getApplicationContext();
		context.getAssets();
		Bitmap result = AssetUtils.getAssetBitmap(context, filePath);
		return result.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * Every image is scaled to the first image's size, so the list must be non-empty and the
	 * others are assumed to match it. The scale only ever shrinks and keeps aspect ratio. Eleven
	 * 200x300 images give a width budget of 932 - 12*2 = 908 and scale 908/2200 ≈ 0.413, so each
	 * becomes 82x123 after truncation, laid out with a separator before, between and after them
	 * (11*82 + 12*2 = 926 wide).
	 */
	public static Bitmap horizontallyConcatenatedImage(List<Bitmap> images, int maxWidth, int maxHeight, int separateWidth) {
		int maxWithWithoutSeparate = maxWidth - (images.size() + 1) * separateWidth;
		int oneImageWidth = images.get(0).getWidth();
		int oneImageHeight = images.get(0).getHeight();
		int unResizedTotalWidth = oneImageWidth * images.size();
		int unResizedTotalHeight = oneImageHeight;
		double widthScale = 1.0;
		double heightScale = 1.0;
		if (unResizedTotalWidth > maxWithWithoutSeparate) {
			widthScale = maxWithWithoutSeparate / (double)unResizedTotalWidth;		
		}
		// Tall images shrink too. A single 200x636 image against the 318 px height gives a height
		// scale of 0.5, and the smaller of the two scales is used.
		if (unResizedTotalHeight > maxHeight) {
			heightScale = maxHeight / (double)unResizedTotalHeight;
		}
		
		double scale = Math.min(widthScale, heightScale);
		int	scaledOneImageWidth = (int) (oneImageWidth * scale);
		int	scaledOneImageHeight = (int) (oneImageHeight * scale);
		
		Bitmap result = Bitmap.createBitmap(scaledOneImageWidth * images.size() + (images.size() + 1) * separateWidth, scaledOneImageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		for (int imageIndex = 0, y = 0; imageIndex < images.size(); ++imageIndex) {
			// x starts after one leading gap and advances by one image plus one gap: with 82 px
			// images and 2 px gaps, image 1 starts at 86.
			int x = separateWidth + imageIndex * (scaledOneImageWidth + separateWidth);
			// Each image is resized to the first image's scaled size regardless of its own
			// dimensions, and all are top-aligned at y 0.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(images.get(imageIndex), scaledOneImageWidth, scaledOneImageHeight, true);
			canvas.drawBitmap(scaledBitmap, x, y, null);
		}
		
		return result;
	}
	
	/**
	 * Copies the card into a new bitmap of the same size and writes the name in white 18 px bold,
	 * centred on x 86 with its baseline at y 16. The name's position does not depend on the card's
	 * width.
	 */
	public static Bitmap addNameToVerticalCard(Bitmap card, String name) {
		Bitmap result = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(card, 0, 0, null);
		Paint charaPaint = new Paint();
		charaPaint.setColor(Color.WHITE);
		charaPaint.setTextAlign(Paint.Align.CENTER);
		charaPaint.setTextSize(18);
		Typeface typeface = Typeface.create(labelFontName, Typeface.BOLD);
		charaPaint.setTypeface(typeface);
		canvas.drawText(name, 86, 16, charaPaint);
		return result;
	}
	
}
