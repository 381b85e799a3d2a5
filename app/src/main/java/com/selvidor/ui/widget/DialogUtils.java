/*
 * Builds and shows the app's custom dialogs on top of an Activity: list pickers, single and multi
 * choice bottom sheets, an album folder picker, a date picker, a share sheet, a live-room user
 * card, a server address input and a looping video player. Each show method that gets a non-null
 * Activity stores its new Dialog in the shared mDialog field, so closeDialog and isDialogShowing
 * act on the dialog opened last through this instance. Most methods follow one order: create the
 * Dialog with a style, show it, change its window gravity and size, inflate a layout, then bind an
 * adapter and listeners. Results go back to callers through the listeners they pass, through view
 * tags those listeners read, or, for platform shares, through the broadcast sent by postShare.
 */
package com.selvidor.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sprylab.android.widget.TextureVideoView;
import com.tencent.tauth.Tencent;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.ImageFolderBean;
import com.selvidor.data.SimpleUserBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestConstants;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;
import com.selvidor.ui.activity.ReportActivity;
import com.selvidor.ui.adapter.MultiSelectionDialogAdapter;
import com.selvidor.ui.adapter.SelectLocalDirsAdapter;
import com.selvidor.ui.adapter.SelectionDialogAdapter;
import com.selvidor.ui.adapter.SelectionDialogWithIconAdapter;
import com.selvidor.ui.adapter.ShareGridAdapter;
import com.selvidor.ui.adapter.SingleChoiseDialogAdapter;
import com.selvidor.ui.listener.TencentBaseUIListener;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.VideoUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 弹窗控件
 */
public class DialogUtils {
	/**
	 * Dialog opened most recently by any show method. Each call replaces the reference. The video
	 * dialog sets it back to null on dismiss, and its progress loop relies on that null to stop.
	 */
	private Dialog mDialog = null;
	/**
	 * Working selection for the multi-choice dialog. It is refilled from selectedPositions each
	 * time that dialog opens, toggled by item taps, and handed to the caller as the tag of the
	 * confirm row.
	 */
	private List<Integer> templist = new ArrayList<Integer>();

	/**
	 * 盛放数组的普通选择窗口(位置可以确定)
	 * @param context
	 * @param array
	 * @param listener
	 * @param setLastItemColor 设置最后一项颜色为红色
	 * @param dismissListener
	 */
	public void showSelectionDialog(Activity context, String[] array, AdapterView.OnItemClickListener listener, boolean setLastItemColor,
			DialogInterface.OnDismissListener dismissListener) {
		// With a null Activity the call does nothing and mDialog keeps its old value.
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialog);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			if (dismissListener != null) {
				mDialog.setOnDismissListener(dismissListener);
			}
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			// Half the screen width, centred, with height wrapping the list. On a 1080 px wide
			// display the dialog is 540 px wide.
			lp.width = context.getResources().getDisplayMetrics().widthPixels / 2;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.selection_dialog, null);
			mDialog.setContentView(view);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			// setLastItemColor is only passed through to the adapter. Taps go straight to the
			// caller's listener with the row position; this method does not close the dialog.
			SelectionDialogAdapter adapter = new SelectionDialogAdapter(array, setLastItemColor);
			listview.setAdapter(adapter);
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setOnItemClickListener(listener);
		}
	}

	/**
	 * 盛放数组的普通选择窗口(可指定宽度)
	 * @param context
	 * @param width显示宽度的百分比 
	 * @param array
	 * @param listener
	 * @param setLastItemColor 设置最后一项颜色为红色
	 * @param dismissListener
	 */
	public void showSelectionDialogWide(Activity context,float width, String[] array, AdapterView.OnItemClickListener listener, boolean setLastItemColor,
			DialogInterface.OnDismissListener dismissListener) {
		// Same flow as showSelectionDialog, except the caller chooses the width as a fraction of
		// the screen.
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialog);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			if (dismissListener != null) {
				mDialog.setOnDismissListener(dismissListener);
			}
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			// The fraction is multiplied by the screen width and truncated to int. For example,
			// 0.8 on a 1080 px screen gives 864 px.
			lp.width = (int)(context.getResources().getDisplayMetrics().widthPixels * width);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.selection_dialog, null);
			mDialog.setContentView(view);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			SelectionDialogAdapter adapter = new SelectionDialogAdapter(array, setLastItemColor);
			listview.setAdapter(adapter);
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setOnItemClickListener(listener);
		}
	}
	
	
	/**
	 * 盛放数组的普通选择窗口(Item中包含图片)
	 * @param context
	 * @param title
	 * @param array
	 * @param icons
	 * @param listener
	 * @param setLastItemColor 设置最后一项颜色为红色
	 * @param dismissListener
	 */
	public void showSelectionDialogWithIcon(Activity context,String title, String[] array, int[] icons, AdapterView.OnItemClickListener listener,
			boolean setLastItemColor, DialogInterface.OnDismissListener dismissListener) {
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialog);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			if (dismissListener != null) {
				mDialog.setOnDismissListener(dismissListener);
			}
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			// Two thirds of the screen width, using integer arithmetic: 1080 * 2 / 3 = 720 px.
			lp.width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.selection_dialog, null);
			// The title text and its divider are made visible only when a non-empty title is
			// given; otherwise they keep the visibility the layout defines.
			if(!TextUtils.isEmpty(title)){
				TextView t = (TextView) view.findViewById(R.id.title);
				t.setVisibility(View.VISIBLE);
				t.setText(title);
				view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			}
			mDialog.setContentView(view);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			SelectionDialogWithIconAdapter adapter = new SelectionDialogWithIconAdapter(array, icons, setLastItemColor);
			listview.setAdapter(adapter);
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setOnItemClickListener(listener);
		}
	}
	
	/**
	 * 盛放数组的单项选择窗口
	 * @param context
	 * @param title
	 * @param list
	 * @param pics图片资源
	 * @param tips
	 * @param curPosition当前所选项
	 * @param listener
	 */
	public void showSingleChoiseDialog(Activity context,String title, List<String> list,Integer[] pics,List<String> tips, int curPosition,
			AdapterView.OnItemClickListener listener) {
		if (context != null) {
			// Bottom sheet spanning the full screen width. Touching outside cancels it; unlike the
			// centred lists, setCancelable is not called here.
			mDialog = new Dialog(context, R.style.CustomDialogBottom);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.single_choice_dialog, null);
			mDialog.setContentView(view);
			LinearLayout lin_next = (LinearLayout) view.findViewById(R.id.lin_next);
			// The confirm row is hidden because the choice is made by tapping an item. The
			// multi-choice dialog uses the same layout and keeps this row for confirming.
			lin_next.setVisibility(View.GONE);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			SingleChoiseDialogAdapter adapter = new SingleChoiseDialogAdapter(list,pics,tips, curPosition);
			listview.setAdapter(adapter);
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Scrolls so the current choice is in view. curPosition is also given to the adapter.
			listview.setSelection(curPosition);
			listview.setOnItemClickListener(listener);
			
			// Without a non-empty title, txt_title keeps whatever text the layout defines.
			if(!TextUtils.isEmpty(title)){
				TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
				txt_title.setText(title);
			}
		}
	}
	
	/**
	 * 多项选择的控件
	 * @param context
	 * @param list内容
	 * @param pics图片
	 * @param tips
	 * @param selectedPositions 需要选中的item位置
	 * @param listener
	 */
	public void showMultiChoiseDialog(Activity context, List<String> list,Integer[] pics,List<String> tips, final List<Integer> selectedPositions,
			View.OnClickListener listener) {
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialogBottom);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.single_choice_dialog, null);
			mDialog.setContentView(view);
			LinearLayout lin_next = (LinearLayout) view.findViewById(R.id.lin_next);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			
			TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
			// The title is always the fixed multi-choice string, because this method takes no
			// title parameter.
			txt_title.setText(TheLApp.getContext().getString(R.string.updatauserinfo_activity_dialog_title_multichoice));
			
			// templist starts as a copy of the incoming positions. Taps edit templist and not the
			// caller's selectedPositions list.
			templist.clear();
			templist.addAll(selectedPositions);
			
			final MultiSelectionDialogAdapter adapter = new MultiSelectionDialogAdapter(list,null,null, selectedPositions);
			listview.setAdapter(adapter);
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Toggles the tapped position: if it is already in templist it is removed,
					// otherwise it is appended. For example, with [1, 4], tapping 4 gives [1] and
					// tapping 2 gives [1, 2]. The == comparison is by value because the int side
					// forces the Integer to unbox.
					boolean remove = false;
					for (int i = 0; i < templist.size(); i++) {
						if (templist.get(i) == position) {
							templist.remove(i);
							remove = true;
						}
					}
					if (!remove) {
						templist.add(Integer.valueOf(position));
					}
					// The adapter gets the updated list and is redrawn so the rows reflect
					// templist after every tap.
					adapter.refreshList(templist);
					adapter.notifyDataSetChanged();
				}
			});

			// The tag is the templist object itself, not a snapshot. The caller's listener
			// therefore reads the selection as it stands when the confirm row is tapped.
			lin_next.setTag(templist);
			lin_next.setOnClickListener(listener);
		}
	}

	/**
	 * 本地相册目录选择窗口
	 * @param context
	 * @param dirs
	 * @param listener
	 * @param curPosition
	 */
	public void showDirsChoiseDialog(Activity context, List<ImageFolderBean> dirs, AdapterView.OnItemClickListener listener, int curPosition) {
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialogBottom);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			// With BOTTOM gravity, lp.y lifts the sheet 50 dp above the bottom edge. The height is
			// 70 percent of the screen height, truncated: a 1920 px tall screen gives 1344 px.
			lp.y = Utils.dip2px(context, 50);
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.select_dirs_dialog, null);
			mDialog.setContentView(view);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			SelectLocalDirsAdapter adapter = new SelectLocalDirsAdapter(dirs, curPosition);
			listview.setAdapter(adapter);
			// No choice mode is set, unlike the other list dialogs. The caller's listener gets the
			// tapped index into dirs.
			listview.setOnItemClickListener(listener);
			listview.setSelection(curPosition);
		}
	}

	/**
	 * 日期控件
	 * @param context
	 * @param title界面标题
	 * @param initTime初始化的时间
	 * @param minDate最小日期
	 * @param maxDate最大日期
	 * @param listener按下完成后的处理
	 */
	@SuppressLint("NewApi")
	public void showDatePicker(Activity context, String title, Calendar initTime, long minDate, long maxDate, View.OnClickListener listener) {
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialogBottom);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
			// The title is set on the inflated view before it becomes the content view. An empty
			// title leaves the layout's own text.
			if (!TextUtils.isEmpty(title)) {
				TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
				txt_title.setText(title);
			}
			mDialog.setContentView(view);
			DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
			// Any exception from init or the bounds is caught and ignored, so the dialog still
			// opens. Whatever step failed keeps the picker's default.
			try {
				if (initTime != null) {
					// Calendar.MONTH is zero-based, which is also what DatePicker.init takes. The
					// null change listener means the date is only read when done is tapped. A null
					// initTime leaves the picker on its default date.
					datePicker.init(initTime.get(Calendar.YEAR), initTime.get(Calendar.MONTH), initTime.get(Calendar.DAY_OF_MONTH), null);
				}
				// -1L means no lower bound. Any other value is passed straight to setMinDate as
				// epoch milliseconds. maxDate below follows the same rule.
				if(minDate!= -1L){
					datePicker.setMinDate(minDate);
				}
				if(maxDate!= -1L){
					datePicker.setMaxDate(maxDate);
				}
			} catch (Exception e) {
			}

			LinearLayout lin_done = (LinearLayout) view.findViewById(R.id.lin_done);
			// The DatePicker travels as the tag of the done row, so the caller's listener reads
			// the chosen date from it. The dialog is not closed here; the caller must do that.
			lin_done.setTag(datePicker);
			lin_done.setOnClickListener(listener);

		}
	}
	
	/**
	 * 分享弹出框
	 * @param context
	 * @param title
	 * @param shareTitle
	 * @param shareContent
	 * @param singleTitle
	 * @param mController
	 * @param mTencent
	 * @param callback
	 * @param url
	 * @param logo
	 * @param canOpenByBrowser
	 * @param canCopyUrl
	 * @param facebookCallbackMgr
	 * @param facebookCallback
	 * @param onDismissListeners
	 */
	public void showShareDialog(final Activity context,String title,final String shareTitle, final String shareContent, final String singleTitle,
			final UMSocialService mController, final Tencent mTencent, final TencentBaseUIListener callback,final String url, final String logo,boolean canOpenByBrowser,final boolean canCopyUrl,final CallbackManager facebookCallbackMgr,final FacebookCallback facebookCallback,final DialogInterface.OnDismissListener... onDismissListeners) {
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialogBottom);
			mDialog.show();
			// The content is inflated with the application context from TheLApp, not with the
			// Activity.
			LayoutInflater flater = LayoutInflater.from(TheLApp.getContext());
			View view = flater.inflate(R.layout.share_layout, null);
			mDialog.setContentView(view);

			GridView gridView = (GridView) view.findViewById(R.id.gridView);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// When at least one dismiss listener was passed, every grid tap also logs the
					// audience_go_to_share analytics event.
					if (onDismissListeners.length > 0) {
						MobclickAgent.onEvent(context, "audience_go_to_share");
					}
					// The sheet is dismissed before any target runs, so it is gone even when the
					// chosen share then fails.
					closeDialog();
					// Cases 0 to 7 follow the full item order, but the copy item exists only when
					// canCopyUrl is true. Without it, positions from 6 up are shifted by one so
					// the browser item still reaches case 7. For example, canCopyUrl false with
					// canOpenByBrowser true gives 7 items, and position 6 runs case 7. With both
					// true, 6 copies and 7 opens the browser.
					switch (!canCopyUrl && position >= 6 ? position + 1 : position) {
						case 0:// 微信朋友圈
							// Each target has its own try block, so a failing call ends silently
							// after the sheet has closed. The timeline share uses singleTitle as
							// both title and text and the logo URL as its image, and is posted
							// through postShare.
							try {
								MobclickAgent.onEvent(context, "start_share");

								CircleShareContent circleMedia = new CircleShareContent();
								circleMedia.setTitle(singleTitle);
								circleMedia.setShareContent(singleTitle);
								circleMedia.setShareImage(new UMImage(TheLApp.getContext(), logo));
								circleMedia.setTargetUrl(url);
								mController.setShareMedia(circleMedia);
								postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, mController);
							} catch (Exception e) {
							}
						break;
						case 1:// 微信好友
							try {
								MobclickAgent.onEvent(context, "start_share");
								
								// The friend share uses the separate shareTitle and shareContent
								// instead of singleTitle.
								WeiXinShareContent weixinContent = new WeiXinShareContent();
								weixinContent.setShareContent(shareContent);
								weixinContent.setTitle(shareTitle);
								weixinContent.setTargetUrl(url);
								weixinContent.setShareImage(new UMImage(TheLApp.getContext(), logo));
								mController.setShareMedia(weixinContent);
								postShare(context, SHARE_MEDIA.WEIXIN, mController);
							} catch (Exception e) {
							}
						break;
						case 2:// 微博
							try {
								MobclickAgent.onEvent(context, "start_share");
								
								SinaShareContent sinaShareContent = new SinaShareContent();
								// The SINA share has no separate title or link field. Its text is
								// singleTitle, a space, then the url.
								sinaShareContent.setShareContent(singleTitle + " " + url);
								sinaShareContent.setShareImage(new UMImage(TheLApp.getContext(), logo));
								mController.setShareMedia(sinaShareContent);
								postShare(context, SHARE_MEDIA.SINA, mController);
							} catch (Exception e) {
							}
						break;
						case 3:// QQ空间
							try {
								MobclickAgent.onEvent(context, "start_share");
								
								// shareToQzone takes the image as a string list under imageUrl.
								// The QQ case below passes a single string under the same key.
								final Bundle params = new Bundle();
								params.putString("title", shareTitle);
								params.putString("summary", shareContent);
								params.putString("targetUrl", url);
								final ArrayList<String> imgs = new ArrayList<String>();
								imgs.add(logo);
								params.putStringArrayList("imageUrl", imgs);
								mTencent.shareToQzone(context, params, callback);
							} catch (Exception e) {
							}
						break;
						case 4:// Facebook
							try {
								MobclickAgent.onEvent(context, "start_share");
								
								// If ShareDialog cannot show link content, the tap ends after the
								// analytics event. Both url and logo are parsed into Uri values
								// for the link content.
								if (ShareDialog.canShow(ShareLinkContent.class)) {
									ShareLinkContent contentS = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setContentTitle(shareTitle).setContentDescription(shareContent).setImageUrl(Uri.parse(logo)).build();
									ShareDialog shareDialog = new ShareDialog(context);
									// The result callback is registered only when both the
									// callback manager and the callback are supplied.
									if (facebookCallbackMgr != null && facebookCallback != null) {
										shareDialog.registerCallback(facebookCallbackMgr, facebookCallback);
									}
									shareDialog.show(contentS);
								}
							} catch (Exception e) {
							}
						break;
						case 5:// qq
							try {
								MobclickAgent.onEvent(context, "start_share");
								
								final Bundle params1 = new Bundle();
								params1.putInt("req_type", 1);
								params1.putString("title", shareTitle);
								params1.putString("summary", shareContent);
								params1.putString("targetUrl", url);
								params1.putString("imageUrl", logo);
								params1.putString("appName", "Rela热拉");
								mTencent.shareToQQ(context, params1, callback);
							} catch (Exception e) {
							}
						break;
						case 6:// copy url
							try {
								// Copies the url through DeviceUtils using the application
								// context, then confirms with a short toast.
								DeviceUtils.copyToClipboard(TheLApp.getContext(), url);

								DialogUtil.showToastShort(context, context.getString(R.string.info_copied));
							} catch (Exception e) {
							}
						break;
						case 7:// open in browser
							try {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri uri = Uri.parse(url);
								intent.setData(uri);
								// FLAG_ACTIVITY_NEW_TASK is required because the intent is started
								// from the application context rather than from the Activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								TheLApp.getContext().startActivity(intent);
							} catch (Exception e) {
							}
						break;
					}
				}
			});
			((TextView) view.findViewById(R.id.title)).setText(title);
			
			// The first six icons and labels are fixed and match cases 0 to 5 in order. The
			// optional copy and browser items are appended after them in that order, and the index
			// shift in the click handler depends on this.
			List<Integer> images = new ArrayList<Integer>();
			images.add(R.drawable.btn_share_moments_s);
			images.add(R.drawable.btn_share_wx_s);
			images.add(R.drawable.btn_share_sina_s);
			images.add(R.drawable.btn_share_qzone_s);
			images.add(R.drawable.btn_share_fb_s);
			images.add(R.drawable.btn_share_qq_s);
			
			List<String> texts = new ArrayList<String>();
			texts.add(TheLApp.getContext().getString(R.string.share_moments));
			texts.add(TheLApp.getContext().getString(R.string.share_wx));
			texts.add(TheLApp.getContext().getString(R.string.share_sina));
			texts.add(TheLApp.getContext().getString(R.string.share_qzone));
			texts.add(TheLApp.getContext().getString(R.string.share_fb));
			texts.add(TheLApp.getContext().getString(R.string.share_qq));
			
			if(canCopyUrl){
				images.add(R.drawable.btn_share_link_s);
				texts.add(TheLApp.getContext().getString(R.string.webview_activity_copy_url));
			}
			if(canOpenByBrowser){
				images.add(R.drawable.btn_share_browser_s);
				texts.add(TheLApp.getContext().getString(R.string.webview_activity_open_in_browser));
			}
			
			ShareGridAdapter adapter = new ShareGridAdapter(images, texts, gridView);
			gridView.setAdapter(adapter);
			
			// Window attributes are applied only after the grid is bound. The sheet sits at the
			// bottom and spans the full screen width.
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			mDialog.getWindow().setAttributes(lp);
			mDialog.setCanceledOnTouchOutside(true);
			// Only the first of the varargs dismiss listeners is installed. Any further ones are
			// not used.
			if(onDismissListeners.length > 0){
				mDialog.setOnDismissListener(onDismissListeners[0]);
			}
		}
	}
	
	/**
	 * 直播间窗口
	 * @param context
	 * @param user
	 * @param canShare
	 * @param shareTitle
	 * @param shareContent
	 * @param singleTitle
	 * @param mController
	 * @param mTencent
	 * @param callback
	 * @param url
	 * @param isBroadcaster
	 * @param blockHer
	 */
	public void showLiveRoomDetailDialog(final Activity context,final SimpleUserBean user,boolean canShare,final String shareTitle, final String shareContent, final String singleTitle,
			final UMSocialService mController, final Tencent mTencent, final TencentBaseUIListener callback,final String url,boolean isBroadcaster,View.OnClickListener blockHer) {
		if (context != null) {
			// The layout is inflated with the application context. The user's nickname, login time
			// text and intro fill the header.
			mDialog = new Dialog(context, R.style.CustomDialogBottom);
			mDialog.show();
			LayoutInflater flater = LayoutInflater.from(TheLApp.getContext());
			View view = flater.inflate(R.layout.live_room_detail_dialog, null);
			mDialog.setContentView(view);
			
			((TextView)view.findViewById(R.id.txt_nickname)).setText(user.nickName);
			((TextView)view.findViewById(R.id.txt_info)).setText(user.getLoginTimeShow());
			((TextView)view.findViewById(R.id.txt_intro)).setText(user.intro);
			
			TextView txt_report = (TextView)view.findViewById(R.id.txt_report);
			// For a broadcaster, the same text view becomes a block action that runs the caller's
			// blockHer listener. For anyone else it opens ReportActivity with type report_user and
			// the user id as a string.
			if(isBroadcaster){
				txt_report.setText(R.string.userinfo_activity_dialog_block_title);
				txt_report.setOnClickListener(blockHer);
			}else{
				txt_report.setText(R.string.userinfo_activity_dialog_report_title);
				txt_report.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ReportActivity.class);
	    				intent.putExtra("type", "report_user");
	    				intent.putExtra("userId", user.id + "");
	    				context.startActivity(intent);
					}
				});
			}
			
			final TextView txt_follow = (TextView)view.findViewById(R.id.txt_follow);
			// isFollow 0 shows a "+ follow" label with a click action. Any other value shows the
			// followed label with no click action.
			if(user.isFollow == 0){
				txt_follow.setText("+ " + context.getString(R.string.userinfo_activity_follow));
				txt_follow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends a follow request with the user id and "1". On success the label
						// switches to followed and its click is removed, so the request cannot be
						// sent again from this dialog. An error leaves the label and listener
						// unchanged, so the user can tap again.
						new RequestBussiness().followUser(new DefaultNetworkHelper(new UIDataListener() {
							@Override
							public void onDataChanged(RequestCoreBean rcb) {
								txt_follow.setText(context.getString(R.string.userinfo_activity_followed));
								txt_follow.setOnClickListener(null);
							}

							@Override
							public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {}
						}), user.id + "", "1");
					}
				});
			}else{
				txt_follow.setText(context.getString(R.string.userinfo_activity_followed));
			}

			SimpleDraweeView avatar = (SimpleDraweeView)view.findViewById(R.id.avatar);
			// The avatar URL is built with the list avatar dimension for both width and height.
			avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar,context.getResources().getDimension(R.dimen.moment_list_user_avatar_size),context.getResources().getDimension(R.dimen.moment_list_user_avatar_size))));
		
			
			// canShare hides or shows the whole share row. Below, it also decides whether the five
			// buttons get click listeners at all.
			view.findViewById(R.id.lin_share).setVisibility(canShare?View.VISIBLE:View.GONE);
			
			final ImageView btn_wx_circle = (ImageView)view.findViewById(R.id.btn_wx_circle);
			final ImageView btn_wx = (ImageView)view.findViewById(R.id.btn_wx);
			final ImageView btn_weibo = (ImageView)view.findViewById(R.id.btn_weibo);
			final ImageView btn_qq = (ImageView)view.findViewById(R.id.btn_qq);
			final ImageView btn_qzone = (ImageView)view.findViewById(R.id.btn_qzone);
			
			
			// All five buttons start unselected. Each click handler clears all five and then
			// selects only itself, so at most one shows as selected.
			btn_wx_circle.setSelected(false);
			btn_wx.setSelected(false);
			btn_weibo.setSelected(false);
			btn_qq.setSelected(false);
			btn_qzone.setSelected(false);
			
			if(canShare){
				btn_wx_circle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btn_wx_circle.setSelected(false);
						btn_wx.setSelected(false);
						btn_weibo.setSelected(false);
						btn_qq.setSelected(false);
						btn_qzone.setSelected(false);
						
						btn_wx_circle.setSelected(true);
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setTitle(singleTitle);
						circleMedia.setShareContent(singleTitle);
						// Live-room shares use the user's avatar as the image where the share
						// sheet uses logo. The text fields match the matching share sheet cases,
						// but there is no try block and no analytics event here.
						circleMedia.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
						circleMedia.setTargetUrl(url);
						mController.setShareMedia(circleMedia);
						postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, mController);
					}
				});
				
				btn_wx.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btn_wx_circle.setSelected(false);
						btn_wx.setSelected(false);
						btn_weibo.setSelected(false);
						btn_qq.setSelected(false);
						btn_qzone.setSelected(false);
						btn_wx.setSelected(true);
						WeiXinShareContent weixinContent = new WeiXinShareContent();
						weixinContent.setShareContent(shareContent);
						weixinContent.setTitle(shareTitle);
						weixinContent.setTargetUrl(url);
						weixinContent.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
						mController.setShareMedia(weixinContent);
						postShare(context, SHARE_MEDIA.WEIXIN, mController);
					}
				});
				
				btn_weibo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btn_wx_circle.setSelected(false);
						btn_wx.setSelected(false);
						btn_weibo.setSelected(false);
						btn_qq.setSelected(false);
						btn_qzone.setSelected(false);
						btn_weibo.setSelected(true);
						SinaShareContent sinaShareContent = new SinaShareContent();
						sinaShareContent.setShareContent(singleTitle + " " + url);
						sinaShareContent.setShareImage(new UMImage(TheLApp.getContext(), user.avatar));
						mController.setShareMedia(sinaShareContent);
						postShare(context, SHARE_MEDIA.SINA, mController);
					}
				});
				
				btn_qq.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btn_wx_circle.setSelected(false);
						btn_wx.setSelected(false);
						btn_weibo.setSelected(false);
						btn_qq.setSelected(false);
						btn_qzone.setSelected(false);
						btn_qq.setSelected(true);
						final Bundle params1 = new Bundle();
						params1.putInt("req_type", 1);
						params1.putString("title", shareTitle);
						params1.putString("summary", shareContent);
						params1.putString("targetUrl", url);
						params1.putString("imageUrl", user.avatar);
						params1.putString("appName", "Rela热拉");
						mTencent.shareToQQ(context, params1, callback);
					}
				});
				
				btn_qzone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btn_wx_circle.setSelected(false);
						btn_wx.setSelected(false);
						btn_weibo.setSelected(false);
						btn_qq.setSelected(false);
						btn_qzone.setSelected(false);
						btn_qzone.setSelected(true);
						final Bundle params = new Bundle();
						params.putString("title", shareTitle);
						params.putString("summary", shareContent);
						params.putString("targetUrl", url);
						final ArrayList<String> imgs = new ArrayList<String>();
						imgs.add(user.avatar);
						params.putStringArrayList("imageUrl", imgs);
						mTencent.shareToQzone(context, params, callback);
					}
				});
			}
			// As in the share sheet, the full-width bottom layout is applied after the content is
			// bound.
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			mDialog.getWindow().setAttributes(lp);
			mDialog.setCanceledOnTouchOutside(true);
		}
	}
	
	/**
	 * 分享到各平台
	 * @param context
	 * @param share_media
	 * @param mController
	 */
	public void postShare(final Activity context, SHARE_MEDIA share_media, UMSocialService mController) {
		// The result comes back through the SDK listener; onStart does nothing.
		mController.postShare(context, share_media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				Intent intent = new Intent();
				// Success is only eCode 200. Every completion, success or failure, sends the
				// "com.selvidor.wx.share" broadcast with "result" set to "succeed" or "fail".
				if (eCode == 200) {
					intent.putExtra("result", "succeed");
				} else {
					intent.putExtra("result", "fail");
					String eMsg = "";
					// -101 adds a fixed message after the code in the toast. 40000 shows no toast
					// but still broadcasts fail. For example, eCode 500 shows a toast with the
					// code followed by an empty message.
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					if (eCode != 40000) {
						DialogUtil.showToastShort(TheLApp.getContext(), "分享失败[" + eCode + "] " + eMsg);
					}
				}
				intent.setAction("com.selvidor.wx.share");
				TheLApp.getContext().sendBroadcast(intent);
			}

		});

	}

	/**
	 * 输入测试DNS
	 * @param context
	 */
	public void showTestDnsDialog(final Activity context) {
		if (context != null) {
			mDialog = new Dialog(context, R.style.CustomDialog);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.test_dns_dialog, null);
			mDialog.setContentView(view);
			final AutoCompleteTextView input = (AutoCompleteTextView) view.findViewById(R.id.input);
			// Prefills the input with the last saved address and puts the cursor at its end.
			String dns = SharedPrefUtils.getString("thel_test_dns","test_dns","");
			if(!TextUtils.isEmpty(dns)){
				input.setText(dns);
				input.setSelection(dns.length());
			}
			// auto_complete holds earlier addresses, each followed by a comma. split drops the
			// trailing empty entry, so the dropdown lists only the saved addresses.
			String dnses = SharedPrefUtils.getString("thel_test_dns","auto_complete","");
			if(!TextUtils.isEmpty(dnses)){
				ArrayAdapter<String> av = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,dnses.split(","));
				input.setAdapter(av);
			}
			
			view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Blank or whitespace-only input does nothing and keeps the dialog open.
					// Otherwise the trimmed text becomes RequestConstants.IP, and SERVER_IP and
					// HTTP_DNS_URL are rebuilt from it. These are static fields, so the change is
					// process-wide.
					if (!TextUtils.isEmpty(input.getText().toString().trim())) {
						mDialog.dismiss();
						RequestConstants.IP = input.getText().toString().trim();
						SharedPrefUtils.setString("thel_test_dns","test_dns",RequestConstants.IP);
						RequestConstants.SERVER_IP = "http://" + RequestConstants.IP ;
						RequestConstants.HTTP_DNS_URL = "http://119.29.29.29/d?ttl=1&dn=" + RequestConstants.IP ;
						// The saved thel_http_dns preferences are cleared whenever a new address
						// is applied.
						SharedPrefUtils.clearData("thel_http_dns");
						String dnses = SharedPrefUtils.getString("thel_test_dns","auto_complete","");
						// New addresses are appended with a trailing comma, for example "a," then
						// "a,b,", which matches the split used for the dropdown.
						if(!dnses.contains(RequestConstants.IP)){
							dnses = dnses + RequestConstants.IP + ",";
							SharedPrefUtils.setString("thel_test_dns","auto_complete",dnses);
						}
					}
				}
			});
			view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 播放视频的弹窗
	 * @param context
	 * @param videoUrl短视频地址
	 * @param thumbnail封面
	 * @param momentsId
	 */
	public void showPlayVideoDialog(final Activity context, String videoUrl, String thumbnail, final String momentsId) {
		if (context != null) {
			// The window is sized to the full display from AppInit with no dimming. The content
			// view itself closes the dialog on tap, so tapping outside the video also closes it.
			mDialog = new Dialog(context, R.style.CustomDialogNotFullscreen);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = AppInit.displayMetrics.widthPixels;
			lp.height = AppInit.displayMetrics.heightPixels;
			lp.dimAmount = 0f;
			mDialog.getWindow().setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.video_dialog, null);
			mDialog.setContentView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
			
			// The video and its cover share one centred square as wide as the screen, so a 1080 px
			// wide display gives a 1080 by 1080 box.
			int size = AppInit.displayMetrics.widthPixels;
			
			final TextureVideoView videoView = (TextureVideoView) view.findViewById(R.id.video);
			final SimpleDraweeView img_cover = (SimpleDraweeView) view.findViewById(R.id.img_cover);
			img_cover.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(thumbnail, TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big), TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big))));
			final ProgressBar progressbar_video = (ProgressBar) view.findViewById(R.id.progressbar_video);
			final ProgressBar playerProgress = (ProgressBar) view.findViewById(R.id.playerProgress);
			progressbar_video.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(params);
			img_cover.setLayoutParams(params);
			
			// Playback starts only once the player is prepared, and the loading spinner is hidden
			// at that point.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					progressbar_video.setVisibility(View.GONE);
					videoView.start();
				}
			});
			// On each completion the play is reported with its duration, then restarted from zero,
			// so the video loops until the dialog closes.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (!"send".equals(momentsId)) {// 本地发送的视频不上报
						VideoUtils.saveVideoReport(momentsId, videoView.getDuration(), 1);
					}
					videoView.seekTo(0);
					videoView.start();
				}
			});
			// momentsId "send" marks a local file, which is played straight from its path. Any
			// other id loads the URL through VideoUtils.
			if ("send".equals(momentsId)) {// 本地发送
				videoView.setVideoPath(videoUrl);
			} else {// 收取
				VideoUtils.loadVideo(videoView, videoUrl);
			}
			videoView.requestFocus();
			
			// Setting mDialog to null on dismiss is what ends the progress loop below, because the
			// runnable checks it before rescheduling.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			
			// 弹窗关闭前持续刷新播放进度
			final Handler handler = new Handler();
			final Runnable run = new Runnable() {
				@Override
				public void run() {
					if(mDialog != null){
						// The max is set again on every pass because the duration is not known
						// until the player is prepared. The runnable reschedules itself every 10
						// ms on the Handler of the thread that opened the dialog.
						playerProgress.setMax(videoView.getDuration());
						playerProgress.setProgress(videoView.getCurrentPosition());
						handler.postDelayed(this, 10);
					}
				}
			};
			handler.post(run);
		}
	}

	/**
	 * Dismisses mDialog only if it exists and is showing, so extra calls have no further effect.
	 * It does not clear the field; only the video dialog's dismiss listener does that.
	 */
	public void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 判断是否有对话框是开着的
	 * @return
	 */
	public boolean isDialogShowing() {
		// Checks only the dialog currently held in mDialog. A dialog replaced by a later show call
		// is not considered.
		return mDialog != null && mDialog.isShowing();
	}
}
