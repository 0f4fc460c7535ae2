/*
 * Shows a bottom dialog that lets the user share an SDK action's content to WeChat or QQ, then
 * forwards the chosen share to native code. The constructor reads the orientation and runs
 * applyAction. applyAction stores the action's override values, prepares image files and picks one
 * random entry from the share config, which supplies the targets (shareTo) and the way (shareWay).
 * onCreate sizes the layout, initViews wires the buttons and showShareButtons shows only targets
 * that are both configured and installed. A click reports an event, builds an extra map (action
 * values first, config values as fallback) and sends it as a new Action. Failures reply through
 * ShareActionResponse with numeric codes and dismiss after one second.
 */
package com.lanbero.share.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.R;
import com.lanbero.share.ShareActionResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog {

	/**
	 * The action being served; its action and tag are echoed in every error reply, so it must be
	 * set (by applyAction) before any error path runs.
	 */
	public Action mCurrentAction = null;
	public boolean mLandspace = false;
	public String mWechatId = null;
	public String mWechatPath = null;
	public String mQQAppId = null;
	public String mQQPath = null;
	public String mShareTypeName = null;
	/**
	 * One share-config entry chosen at random in applyAction; the share builders read their
	 * fallback values from it.
	 */
	public Map<String, Object> mShareInfo = null;
	public ArrayList<ShareItem> mShareItems = null;
	/**
	 * Target codes from the config's shareTo list: 1 shows WeChat, 2 shows QQ; compared after
	 * intValue.
	 */
	public ArrayList<Double> mShareTypes = null;
	/**
	 * Selects the builder: 1 image, 2 URL, 3 mini program; any other value sends nothing, though
	 * the share event is still reported.
	 */
	public int mShareWay = 0;
	public String mImagePath = null;
	public String mShareTitle = null;
	public String mWebpageUrl = null;
	public String mShareDescription = null;
	public String mShareLinkUrl = null;
	/**
	 * Set only when the background download of shareImgUrl completes, so a tap before that falls
	 * through to the config image path.
	 */
	public String mImgFromUrl = null;
	/**
	 * For this field and the next three, -1 means the action did not supply a value, so the config
	 * value (or 0) is sent instead; scene 1 also switches the reported share label.
	 */
	public int mMiniprogramType = -1;
	public int mDisableForward = -1;
	public int mWithShareTicket = -1;
	public int mScene = -1;
	public String mFrom = null;

	/**
	 * Close and back both reply error 10017 before dismissing; the share buttons dispatch first
	 * and dismiss afterwards.
	 */
	public View.OnClickListener clickListener = v -> {
		if (v.getId() == R.id.closeImg || v.getId() == R.id.backView) {
			if (v.getId() == R.id.closeImg) {
				onShareCancelled();
			}
			if (v.getId() == R.id.backView) {
				onShareCancelled();
			}
			//取消分享
            ShareActionResponse.getInstance().replyActionError(mCurrentAction.action, mCurrentAction.tag,
                    10017, StrUtils.getString(10017));
			dismiss();
		}

		if (v.getId() == R.id.weChat || v.getId() == R.id.textView4) {
			shareToWeChat();
			dismiss();
		}

		if (v.getId() == R.id.QQ || v.getId() == R.id.textView6) {
			shareToQQ();
			dismiss();
		}
	};

    public static class ShareItem
	{
		public int type = 0;
	}

	/**
	 * Orientation is read before applyAction and before onCreate, which uses mLandspace to size
	 * the layout.
	 */
	public ShareDialog(Action action) {
		super(AppSDK.getInstance().getActContext(), R.style.BottomDialog);
		initOrientation();
		applyAction(action);
	}
	
	public boolean isLandscape()
	{
		return mLandspace;
	}

	/**
	 * Taken once at construction; a later rotation does not change the dialog's sizing.
	 */
	public final void initOrientation() {
		Configuration configuration = AppSDK.getInstance().getActContext().getResources().getConfiguration();
		mLandspace = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public ImageView closeImageView;
	public ImageView backImageView;
	public TextView backTextView;
	public ImageView weChatImageView;
	public TextView weChatTextView;
	public ImageView qqImageView;
	public TextView qqTextView;

	/**
	 * Must run after setContentView, because every lookup here searches the inflated layout;
	 * showShareButtons comes last because it needs these views.
	 */
	public final void initViews(){
		backImageView = findViewById(R.id.backImg);
		closeImageView = findViewById(R.id.closeImg);
		//逻辑检查 这里不需要back
		backImageView.setVisibility(View.GONE);
		backTextView = findViewById(R.id.backView);
		weChatImageView = findViewById(R.id.weChat);
		weChatTextView = findViewById(R.id.textView4);
		qqImageView = findViewById(R.id.QQ);
		qqTextView = findViewById(R.id.textView6);

		qqImageView.setOnClickListener(clickListener);
		qqTextView.setOnClickListener(clickListener);
		weChatImageView.setOnClickListener(clickListener);
		weChatTextView.setOnClickListener(clickListener);
		closeImageView.setOnClickListener(clickListener);
		backTextView.setOnClickListener(clickListener);

		showShareButtons();
	}

	/**
	 * Scene 1 picks the second event label; any other value, including -1, reports the first.
	 */
	public final void shareToQQ() {
		String shareTo = "QQ聊天";
		if(mScene == 1){
			shareTo = "QQ空间";
		}
		this.reportShareEvent("call", mFrom, shareTo, null);
		if (mShareWay == 1) {
			shareQQImage();
		} else if (mShareWay == 2) {
			shareQQUrl();
		} else if (mShareWay == 3) {
			shareQQMiniProgram();
		}
	}

	/**
	 * Image path precedence is the re-saved local image, then the downloaded URL image, then the
	 * config's shareImageUrlLocal. Title and description prefer the action's values. Scene and
	 * from are sent as fixed values here, regardless of the action.
	 */
	public final void shareQQImage() {
		String imgUrl = SafeMap.transformTo(mShareInfo, "shareImageUrlLocal", null);
		String desc = SafeMap.transformTo(mShareInfo, "shareDescription", null);
		String title = SafeMap.transformTo(mShareInfo, "shareTitle", null);

		HashMap<String, Object> extra = new HashMap<String, Object>();
		//imagePath
		if(mImagePath != null){
			extra.put("imagePath", mImagePath);
		}else{
			if(mImgFromUrl != null){
				extra.put("imagePath", mImgFromUrl);
			}else{
				extra.put("imagePath", imgUrl);
			}
		}
		//desc
		if(mShareDescription != null){
			extra.put("desc", mShareDescription);
		}else{
			extra.put("desc", desc);
		}
		//title
		if(mShareTitle != null){
			extra.put("title", mShareTitle);
		}else{
			extra.put("title", title);
		}
		//from
		extra.put("from", "");
		//scene
		extra.put("scene", 0);

        Action action = new Action("qq-image-share-by-path", 1, extra);
        AppSDK.getInstance().sendActionFromNative(action);
	}
	
	/**
	 * Each field takes the action's value when it is non-null and otherwise the config entry's
	 * value. Scene -1 becomes 0 and a null from becomes an empty string.
	 */
	public final void shareQQUrl() {
		String shareLinkUrl = SafeMap.transformTo(mShareInfo, "shareLinkUrl", null);
		String title = SafeMap.transformTo(mShareInfo, "shareTitle", null);
		String desc = SafeMap.transformTo(mShareInfo, "shareDescription", null);
		String thumbnailUrl = SafeMap.transformTo(mShareInfo, "shareImageUrlLocal", null);

		HashMap<String, Object> extra = new HashMap<String, Object>();
		//url
		if(mShareLinkUrl != null){
			extra.put("url", mShareLinkUrl);
		}else{
			extra.put("url", shareLinkUrl);
		}
		//title
		if(mShareTitle != null){
			extra.put("title", mShareTitle);
		}else{
			extra.put("title", title);
		}
		//desc
		if(mShareDescription != null){
			extra.put("desc", mShareDescription);
		}else{
			extra.put("desc", desc);
		}
		//scene
		if(mScene != -1){
			extra.put("scene", mScene);
		}else{
			extra.put("scene", 0);
		}
		//from
		if(mFrom != null){
			extra.put("from", mFrom);
		}else{
			extra.put("from", "");
		}
		//imagePath
		if(mImagePath != null){
			extra.put("imagePath", mImagePath);
		}else{
			if(mImgFromUrl != null){
				extra.put("imagePath", mImgFromUrl);
			}else{
				extra.put("imagePath", thumbnailUrl);
			}
		}
        Action action = new Action("qq-share-url-by-path", 1, extra);
        AppSDK.getInstance().sendActionFromNative(action);
	}
	
	/**
	 * miniAppID and miniPath come only from the action (qqAppId, qqPath), with no config fallback,
	 * so they are sent as null when the action lacks them.
	 */
	public final void shareQQMiniProgram() {
		String webpageUrl = SafeMap.transformTo(mShareInfo, "webpageUrl", null);
		String shareTitle = SafeMap.transformTo(mShareInfo, "shareTitle", null);
		String previewUrlLocal = SafeMap.transformTo(mShareInfo, "previewUrlLocal", null);
		String miniprogramDesc = SafeMap.transformTo(mShareInfo, "shareDescription", null);

		HashMap<String, Object> extra = new HashMap<String, Object>();
		//scene
		if(mScene != -1){
			extra.put("scene", mScene);
		}else{
			extra.put("scene", 0);
		}
		//miniAppID
		extra.put("miniAppID", mQQAppId);
		//miniPath
		extra.put("miniPath", mQQPath);
		//webpageUrl
		if(mWebpageUrl != null){
			extra.put("webpageUrl", mWebpageUrl);
		}else{
			extra.put("webpageUrl", webpageUrl);
		}
		//title
		if(mShareTitle != null){
			extra.put("title", mShareTitle);
		}else{
			extra.put("title", shareTitle);
		}
		//imagePath
		if(mImagePath != null){
			extra.put("imagePath", mImagePath);
		}else{
			if(mImgFromUrl != null){
				extra.put("imagePath", mImgFromUrl);
			}else{
				extra.put("imagePath", previewUrlLocal);
			}
		}
		//description
		if(mShareDescription != null){
			extra.put("description", mShareDescription);
		}else{
			extra.put("description", miniprogramDesc);
		}
		//from
		if(mFrom != null){
			extra.put("from", mFrom);
		}else{
			extra.put("from", "");
		}

        Action action = new Action("qq-share-miniprogram", 1, extra);
        AppSDK.getInstance().sendActionFromNative(action);
	}

	/**
	 * Uses the same image precedence as the QQ image share: saved local file, then downloaded
	 * file, then the config's shareImageUrlLocal.
	 */
	public final void shareWeChatImage() {
		String imgLocalUrl = SafeMap.transformTo(mShareInfo, "shareImageUrlLocal", null);
		
		HashMap<String, Object> extra = new HashMap<String, Object>();
		if(mImagePath != null){
			extra.put("imagePath", mImagePath);
		}else if(mImgFromUrl != null){
			extra.put("imagePath", mImgFromUrl);
		}else{
			extra.put("imagePath", imgLocalUrl);
		}
		//scene
		if(mScene != -1){
			extra.put("scene", mScene);
		}else{
			extra.put("scene", 0);
		}
		//from
		if (mFrom != null){
			extra.put("from", mFrom);
		}else{
			extra.put("from", "");
		}
        Action action = new Action("wx-share-imgpath", 1, extra);
        AppSDK.getInstance().sendActionFromNative(action);
	}

	/**
	 * The url comes only from the config's shareLinkUrl; mShareLinkUrl is not consulted here. The
	 * thumbnail fallback key is thumbnailUrlLocal, unlike the QQ URL share.
	 */
	public final void shareWeChatUrl() {
		String url = SafeMap.transformTo(mShareInfo, "shareLinkUrl", null);
		String title = SafeMap.transformTo(mShareInfo, "shareTitle", null);
		String desc = SafeMap.transformTo(mShareInfo, "shareDescription", null);
		String thumbnailImage = SafeMap.transformTo(mShareInfo, "thumbnailUrlLocal", null);

		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("url", url);
		//title
		if(mShareTitle != null){
			extra.put("title", mShareTitle);
		}else{
			extra.put("title", title);
		}
		//desc
		if(mShareDescription != null){
			extra.put("desc", mShareDescription);
		}else{
			extra.put("desc", desc);
		}
		//scene
		if(mScene != -1){
			extra.put("scene", mScene);
		}else{
			extra.put("scene", 0);
		}
		//from
		if(mFrom != null){
			extra.put("from", mFrom);
		}else{
			extra.put("from", "");
		}
		//imagePath
		if(mImagePath != null){
			extra.put("imagePath", mImagePath);
		}else{
			if(mImgFromUrl != null){
				extra.put("imagePath", mImgFromUrl);
			}else{
				extra.put("imagePath", thumbnailImage);
			}
		}
        Action action = new Action("wx-share-url-by-path", 1, extra);
        AppSDK.getInstance().sendActionFromNative(action);
	}

	/**
	 * The integer options use -1 in the action fields as "absent". Example: an action without
	 * disableForward leaves -1, so a config value of 1 is sent; if the config also lacks it, the
	 * default 0 is sent.
	 */
	public final void shareWeChatMiniProgram() {
		Log.d("TAG","shareWechatMiniProgram=" + Utils.mapToJson(mShareInfo));
		String webpageUrl = SafeMap.transformTo(mShareInfo, "webpageUrl", null);
		int miniprogramType = SafeMap.transformTo(mShareInfo, "miniprogramType", 0);
		String shareTitle = SafeMap.transformTo(mShareInfo, "shareTitle", null);
		String previewUrlLocal = SafeMap.transformTo(mShareInfo, "previewUrlLocal", null);
		String shareDescription = SafeMap.transformTo(mShareInfo, "shareDescription", null);
		int disableForward = SafeMap.transformTo(mShareInfo, "disableForward", 0);
		int withShareTicket = SafeMap.transformTo(mShareInfo, "withShareTicket", 0);
		//扩展中的参数会替代配置文件的中的参数值
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("userName", mWechatId);
		extra.put("miniPath", mWechatPath);
		//webpageUrl
		if(mWebpageUrl != null){
			extra.put("webpageUrl", mWebpageUrl);
		}else{
			extra.put("webpageUrl", webpageUrl);
		}
		//miniprogramType
		if(mMiniprogramType != -1){
			extra.put("miniprogramType", mMiniprogramType);
		}else{
			extra.put("miniprogramType", miniprogramType);
		}
		//title
		if(mShareTitle != null){
			extra.put("title", mShareTitle);
		}else{
			extra.put("title", shareTitle);
		}
		//from
		if(mFrom != null){
			extra.put("from", mFrom);
		}else{
			extra.put("from", "");
		}
		//imagePath
		if(mImagePath != null){
			extra.put("imagePath", mImagePath);
		}else{
			if(mImgFromUrl != null){
				extra.put("imagePath", mImgFromUrl);
			}else{
				extra.put("imagePath", previewUrlLocal);
			}
		}
		//description
		if(mShareDescription != null){
			extra.put("description", mShareDescription);
		}else{
			extra.put("description", shareDescription);
		}
		//disableForward
		if(mDisableForward != -1){
			extra.put("disableForward", mDisableForward);
		}else{
			extra.put("disableForward", disableForward);
		}
		//withShareTicket
		if(mWithShareTicket != -1){
			extra.put("withShareTicket", mWithShareTicket);
		}else{
			extra.put("withShareTicket", withShareTicket);
		}

        Action action = new Action("wx-share-miniprogram", 1, extra);
        AppSDK.getInstance().sendActionFromNative(action);
	}

	/**
	 * Hides all buttons first, so only the types matched below become visible. A list of three or
	 * more entries matches neither branch and leaves every button hidden.
	 */
	public final void showShareButtons() {
		weChatTextView.setVisibility(View.GONE);
		weChatImageView.setVisibility(View.GONE);

		qqImageView.setVisibility(View.GONE);
		qqTextView.setVisibility(View.GONE);
		//需要显示那些分享类型的按钮
		if(mShareTypes == null || mShareTypes.size() <= 0){
			//配置文件错误
			ShareActionResponse.getInstance().replyActionError(mCurrentAction.action, mCurrentAction.tag,
					10105,
					StrUtils.getString(10105));
			//延迟1秒消失对话框
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 1000);
		}else{
			if(mShareTypes.size() == 1){
				// intValue truncates the stored Double, so 1.0 becomes 1.
				int showType = mShareTypes.get(0).intValue();
				if(showType == 1){
					Log.d("TAG", "Wechat Show !");
					weChatTextView.setVisibility(View.VISIBLE);
					weChatImageView.setVisibility(View.VISIBLE);
				}else if(showType == 2){
					Log.d("TAG", "QQ Show !");
					qqImageView.setVisibility(View.VISIBLE);
					qqTextView.setVisibility(View.VISIBLE);
				}
			}else if(mShareTypes.size() == 2){
				for (Double shareType : mShareTypes) {
				    int value = shareType.intValue();
				    Log.d("TAG", "shareType = " + value);
					if(value == 1){
						//显示微信按钮
						Log.d("TAG", "Wechat Show");
						weChatTextView.setVisibility(View.VISIBLE);
						weChatImageView.setVisibility(View.VISIBLE);
					}else if(value == 2){
						//显示QQ按钮
						Log.d("TAG", "QQ Show");
						qqImageView.setVisibility(View.VISIBLE);
						qqTextView.setVisibility(View.VISIBLE);
					}
				}
			}
			// Installation checks run last and override the config. Example: shareTo [1.0, 2.0]
			// with QQ missing leaves only the WeChat button shown.
			if(!AppSDK.getInstance().getSdkConfig().isQQInstalled){
				Log.d("TAG", "QQ not installed");
				qqImageView.setVisibility(View.GONE);
				qqTextView.setVisibility(View.GONE);
			}
			if(!AppSDK.getInstance().getSdkConfig().isWeChatInstalled){
				Log.d("TAG", "Wechat not installed");
				weChatTextView.setVisibility(View.GONE);
				weChatImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same flow as shareToQQ: report the event under a scene-dependent label, then dispatch on
	 * mShareWay.
	 */
	public final void shareToWeChat() {
		String shareTo = "微信聊天";
		if(mScene == 1){
			shareTo = "微信朋友圈";
		}
		this.reportShareEvent("call", mFrom, shareTo, null);
		if (mShareWay == 1) {
			shareWeChatImage();
		} else if (mShareWay == 2) {
			shareWeChatUrl();
		} else if (mShareWay == 3) {
			shareWeChatMiniProgram();
		}
	}

    /**
     * Not cancelable, so the back key and outside touches do nothing; the user leaves only through
     * the close or back views, which reply 10017.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setCancelable(false);
		// With neither app installed, the layout is never inflated and initViews never runs; the
		// dialog replies 10104 and closes itself.
		if(!AppSDK.getInstance().getSdkConfig().isQQInstalled
				&& !AppSDK.getInstance().getSdkConfig().isWeChatInstalled){
			dismissWithError();
		}else {
			View view = LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.share_dialog, null);
			setContentView(view);
			// Read after setContentView, when the view has been added to the window and has layout
			// parameters to cast.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			// Portrait uses the screen width minus dpToPixel(32), with a bottom margin, docked at
			// the bottom. Landscape uses half the width minus the same amount. Example: a
			// 1080-pixel screen with dpToPixel(32) = 96 gives 984 in portrait and 444 in
			// landscape.
			if (!mLandspace) {
				Resources resources = AppSDK.getInstance().getActContext().getResources();
				layoutParams.width = resources.getDisplayMetrics().widthPixels - Utils.dpToPixel(32.0f);
				layoutParams.bottomMargin = Utils.dpToPixel(16.0f);

				view.setLayoutParams(layoutParams);
				getWindow().setGravity(Gravity.BOTTOM);
				getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
			} else {
				Resources resources = AppSDK.getInstance().getActContext().getResources();
				layoutParams.width = resources.getDisplayMetrics().widthPixels / 2 - Utils.dpToPixel(32.0f);
				view.setLayoutParams(layoutParams);
				getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
			}
			initViews();
		}
    }

	/**
	 * Replies 10104 immediately and dismisses one second later through the shared handler.
	 */
	public final void dismissWithError(){
		ShareActionResponse.getInstance().replyActionError(mCurrentAction.action, mCurrentAction.tag,
				10104,
				StrUtils.getString(10104));
		//延迟1秒消失对话框
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}

	/**
	 * Math.random is in [0, 1), so the result stays in 0..size-1. Example: size 3 and random 0.99
	 * give 2.97, which truncates to 2.
	 */
	public final int randomIndex(int size) {
		return (int) (Math.random() * size);
	}

	/**
	 * Runs from the constructor, before onCreate. Integer overrides default to -1 and strings to
	 * null, which the share builders treat as "use the config".
	 */
	public final void applyAction(Action action) {
		Log.d("TAG", "actionString=" + Utils.objectToJson(action));
		mCurrentAction = action;
		Map<String, Object> extra = action.extra;
		//shareTypeName
		mShareTypeName = SafeMap.transformTo(extra, "shareTypeNameEn", null);
		//微信userName
		mWechatId = SafeMap.transformTo(extra, "wechatId", null);
		//path
		mWechatPath = SafeMap.transformTo(extra, "wechatPath", null);
		//qqAppId
		mQQAppId = SafeMap.transformTo(extra, "qqAppId", null);
		//qqminiprogrampath
		mQQPath = SafeMap.transformTo(extra, "qqPath", null);
		//图片本地路径
		String imagePath = SafeMap.transformTo(extra, "imagePath", null);
		//分享标题
		mShareTitle = SafeMap.transformTo(extra, "shareTitle", null);
		//分享图标url
		String shareImageUrl = SafeMap.transformTo(extra, "shareImgUrl", null);
		//web网页链接
		mWebpageUrl = SafeMap.transformTo(extra, "webpageUrl", null);
		//描述
		mShareDescription = SafeMap.transformTo(extra, "shareDescription", null);
		//分享链接
		mShareLinkUrl = SafeMap.transformTo(extra, "shareLinkUrl", null);
		//此处的值会覆盖配置里面的值
		mMiniprogramType = SafeMap.transformTo(extra, "miniprogramType", -1);
		mDisableForward = SafeMap.transformTo(extra, "disableForward", -1);
		mWithShareTicket = SafeMap.transformTo(extra, "withShareTicket", -1);
		mScene = SafeMap.transformTo(extra, "scene", -1);
		mFrom = SafeMap.transformTo(extra, "from", null);
		
		// Downloads to the cache's download folder under the MD5 of the URL. Only onComplete
		// records the path, so a failed or unfinished download leaves mImgFromUrl null.
		if(shareImageUrl != null){
			String storageDirectory = AppSDK.getInstance().getActContext().getCacheDir().getAbsolutePath() + "/download/";
			String fileName = Utils.stringToMd5(shareImageUrl);
			Utils.downloadFile(shareImageUrl, storageDirectory, fileName, null, new OnDownloadListener() {
				@Override
				public void onStart(File file) {

				}

				@Override
				public void onProgress(File file, int progress) {

				}

				@Override
				public void onComplete(File file) {
					mImgFromUrl = storageDirectory + fileName;
				}

				@Override
				public void onError(File file, Exception e) {

				}

				@Override
				public void onEnd(File file) {

				}
			});
		}
		
		//分享本地图片要转成图片存到本地
		if(imagePath != null){
			try {
				Bitmap btp = BitmapFactory.decodeFile(imagePath);
				mImagePath = Utils.saveBitmapToFile(action.timestamp + ".png", btp);
			} catch (Exception e) {
				ShareActionResponse.getInstance().replyActionError(mCurrentAction.action, mCurrentAction.tag,
						10112,
						StrUtils.getString(10112));
			}
		}
		
		// Created empty and never filled in this class.
		mShareItems = new ArrayList<>();
		
		// The config is looked up by the action's shareTypeNameEn. A null or empty result replies
		// 10103 and leaves mShareTypes null, so showShareButtons later replies 10105 as well.
		ArrayList<Map<String, Object>> shareInfo = AppSDK.getInstance().getShareConfig().getShareInfo(mShareTypeName);
		if(shareInfo != null && shareInfo.size() > 0){
			//获取分享信息
			Map<String, Object> randomInfo =  shareInfo.get(randomIndex(shareInfo.size()));
			// A null entry leaves mShareInfo, mShareTypes and mShareWay at their defaults.
			if(randomInfo != null){
				mShareInfo = randomInfo;
				//获取分享类型
				mShareTypes = SafeMap.transformTo(mShareInfo, "shareTo", null);
				//获取分享方式
				mShareWay = SafeMap.transformTo(mShareInfo, "shareWay", 0);
			}
		}else{
			//分享类型配置文件无效
			ShareActionResponse.getInstance().replyActionError(mCurrentAction.action, mCurrentAction.tag,
					10103,
					StrUtils.getString(10103));
		}
	}

	/**
	 * A null position becomes an empty string; the callback key is added only when it is
	 * non-empty. Both shown callers pass state "call" and a null callback.
	 */
	public final void reportShareEvent(String state, String share_pos, String share_type, String share_callback){
		HashMap<String, Object> htLogEvent = new HashMap<>();
		htLogEvent.put("share_state", state);
		if(share_pos == null){
			share_pos = "";
		}
		htLogEvent.put("share_pos", share_pos);
		htLogEvent.put("share_type", share_type);
		if(!TextUtils.isEmpty(share_callback)){
			htLogEvent.put("share_callback", share_callback);
		}
		HTLogUtils.htLogEvent("sdk_c_share", htLogEvent, null);
	}

	public final void onShareCancelled(){
	}

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the dialog; used only for the delayed dismissals.
	 */
	public final Handler handler = new Handler();
}
