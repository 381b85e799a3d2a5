/*
 * A full-screen photo pager whose mode is chosen by the "fromPage" extra. The modes are plain URL
 * viewing, an album view filtered by visibility flags, managing the user's own photos (cover,
 * private, delete), removing local photos, or picking local images up to a limit. onCreate fills
 * the adapter and sets canSet, canDelete or canSelect, which the listeners built in setListener
 * read later. Server actions go through requestBussiness and come back in handlerDataCallBack,
 * which changes curMyImageBean and dataList in place. Results go back to the caller with code
 * 10001 under the "index" extra.
 */
package com.selvidor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.MyImageBean;
import com.selvidor.data.UserInfoPicBean;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.AlbumPhotosPagerAdapter;
import com.selvidor.ui.adapter.LocalPhotoSimplePagerAdapter;
import com.selvidor.ui.adapter.PhotoSimplePagerAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.HackyViewPager;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

public class UserInfoPhotoActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private int position;// 图片位置
	private TextView txt_title;
	private ImageView img_delete;
	private ImageView img_select;
	private RelativeLayout rel_title;
	private RelativeLayout allBtnBack;
	private Button done;
	private boolean isDisplayTitle = true;
	private Button btn_set;// 设置相关：封面，私密，删除
	/**
	 * Delete mode only: the original indexes of the photos still kept, always the same length as
	 * photoUrls; for example, deleting page 1 of [0,1,2] leaves [0,2].
	 */
	private ArrayList<Integer> selectedPhotoIndexes;
	private ArrayList<String> selectedPhotoUrls;
	private ArrayList<String> photoUrls;
	/**
	 * Denominator of the "n/total" title, updated whenever the shown list shrinks.
	 */
	private int totalPhotoCanSee;
	private boolean canDelete = false;
	private boolean canSelect = false;
	/**
	 * Stays 0 if the extra is missing, and then no image can be added, because the empty selection
	 * already equals the limit.
	 */
	private int selectAmountLimit = 0;
	private RequestBussiness requestBussiness;

	private boolean canSet = false;
	private LinearLayout lin_select;
	/**
	 * MyImageBean items in UploadImageActivity mode, cast on each access; the cover and delete
	 * callbacks edit it in place.
	 */
	private ArrayList<?> dataList = null;
	/**
	 * Photo on the current page in set mode; btn_set and every server request act on it.
	 */
	private MyImageBean curMyImageBean;
	private DialogUtils dialogUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request results come back through uiHandler to handlerDataCallBack.
		requestBussiness = new RequestBussiness(uiHandler);
		dialogUtils = new DialogUtils();
		// Needs the views from findViewById to be assigned already, since every listener is
		// attached to them here.
		setListener();
		Intent intent = getIntent();
		String fromPage = intent.getStringExtra("fromPage");
		// No fromPage: a read-only viewer of plain URLs with the title bar hidden.
		if (fromPage == null) {
			rel_title.setVisibility(View.GONE);
			ArrayList<String> photoUrls = intent.getStringArrayListExtra("photos");
			position = intent.getIntExtra("position", 0);
			totalPhotoCanSee = photoUrls.size();
			mViewPager.setAdapter(new PhotoSimplePagerAdapter(this, photoUrls));
			mViewPager.setCurrentItem(position);
		} else if (fromPage.equals("UserInfoActivity")) {
			// 获取传过来的用户实体对象
			ArrayList<UserInfoPicBean> userlist = (ArrayList<UserInfoPicBean>) intent.getSerializableExtra("userinfo");
			ArrayList<String> photoUrls = new ArrayList<String>();
			position = intent.getIntExtra("position", 0);
			int totalPhoto = userlist.size();
			for (int i = 0; i < totalPhoto; i++) {
				UserInfoPicBean tempBean = userlist.get(i);
				// A photo is shown if isBlack is 0, or if isBlack is 1 and isPrivate is 1; all
				// others are left out of the pager.
				if (tempBean.isBlack == 0 || (tempBean.isBlack == 1 && tempBean.isPrivate == 1)) {
					photoUrls.add(tempBean.picUrl);
				}
			}
			totalPhotoCanSee = photoUrls.size();
			mViewPager.setAdapter(new AlbumPhotosPagerAdapter(photoUrls));
			mViewPager.setCurrentItem(position);
			// Keeps up to five pages on each side alive while swiping.
			mViewPager.setOffscreenPageLimit(5);
		} else if (fromPage.equals("UploadImageActivity")) {
			canSet = true;
			btn_set.setVisibility(View.VISIBLE);
			dataList = (ArrayList<?>) intent.getSerializableExtra("userinfo");
			position = intent.getIntExtra("position", 0);
			totalPhotoCanSee = dataList.size();
			AlbumPhotosPagerAdapter adapter = new AlbumPhotosPagerAdapter(dataList);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(position);
			mViewPager.setOffscreenPageLimit(5);
			// Seeds the current bean for the starting page so btn_set works before any swipe.
			curMyImageBean = (MyImageBean) dataList.get(position);
		} else if (fromPage.equals(WriteMomentActivity.class.getName())) {
			canDelete = true;
			img_delete.setVisibility(View.VISIBLE);
			photoUrls = (ArrayList<String>) intent.getSerializableExtra("photos");
			selectedPhotoIndexes = new ArrayList<Integer>();
			// Every photo starts as kept: indexes 0..n-1.
			for (int i = 0; i < photoUrls.size(); i++) {
				selectedPhotoIndexes.add(i);
			}
			position = intent.getIntExtra("position", 0);
			totalPhotoCanSee = photoUrls.size();
			LocalPhotoSimplePagerAdapter adapter = new LocalPhotoSimplePagerAdapter(photoUrls);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(position);
		} else if (fromPage.equals(SelectLocalImagesActivity.class.getName())) {
			canSelect = true;
			allBtnBack.setVisibility(View.GONE);
			lin_select.setVisibility(View.VISIBLE);
			done.setVisibility(View.VISIBLE);

			photoUrls = new ArrayList<String>();
			// isPreview defaults to true; otherwise the list is a comma-separated string from
			// SharedPrefUtils, and an empty stored string splits into one empty entry.
			if (intent.getBooleanExtra("isPreview", true)) {
				photoUrls.addAll((ArrayList<String>) intent.getSerializableExtra("photos"));
			} else {
				photoUrls.addAll(Arrays.asList(SharedPrefUtils.getStringWithoutEncrypt("photos", intent.getStringExtra("dir"), "").split(",")));
			}

			selectedPhotoUrls = (ArrayList<String>) intent.getSerializableExtra("selected_imgs");
			position = intent.getIntExtra("position", 0);
			// The icon reflects whether the starting photo is already in the caller's selection.
			if (selectedPhotoUrls.contains(photoUrls.get(position))) {
				img_select.setImageResource(R.drawable.pictures_selected);
			} else {
				img_select.setImageResource(R.drawable.picture_unselected);
			}

			selectAmountLimit = intent.getIntExtra("selectAmount", 0);
			totalPhotoCanSee = photoUrls.size();
			LocalPhotoSimplePagerAdapter adapter = new LocalPhotoSimplePagerAdapter(photoUrls);
			mViewPager.setAdapter(adapter);
			// setCurrentItem is only called when the position is not negative.
			if (position >= 0) {
				mViewPager.setCurrentItem(position);
			}
			refreshSelectedAmount();
		}
		// The title is 1-based: position 2 of 5 shows "3/5".
		txt_title.setText((position + 1) + "/" + totalPhotoCanSee);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processBusiness() {
	}

	@Override
	protected void setListener() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Kept in sync because the cover callback skips this index when clearing the old
				// cover.
				position = pos;
				txt_title.setText((pos + 1) + "/" + totalPhotoCanSee);
				if (canSelect) {
					if (selectedPhotoUrls != null) {
						if (selectedPhotoUrls.contains(photoUrls.get(pos))) {
							img_select.setImageResource(R.drawable.pictures_selected);
						} else {
							img_select.setImageResource(R.drawable.picture_unselected);
						}
					}
				} else if (canSet) {
					// In set mode, every page change repoints the bean that the menu actions
					// target.
					curMyImageBean = (MyImageBean) dataList.get(pos);
				}
			}
		});

		mViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				// A tap on the pager toggles the title bar.
				isDisplayTitle = !isDisplayTitle;
				rel_title.setVisibility(isDisplayTitle ? View.VISIBLE : View.GONE);
			}
		});

		img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogUtil.showConfirmDialog(UserInfoPhotoActivity.this, "",
						UserInfoPhotoActivity.this.getString(R.string.uploadimage_activity_delete_confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Deletes locally only; the removal is reported back through
								// finish.
								photoUrls.remove((int) mViewPager.getCurrentItem());
								// The int cast picks remove-by-position, not remove-by-value on
								// the Integer list, so both lists drop the same slot.
								selectedPhotoIndexes.remove((int) mViewPager.getCurrentItem());
								// When the last photo is gone the screen closes, returning an
								// empty index list.
								if (selectedPhotoIndexes.size() == 0) {
									finish();
								} else {
									totalPhotoCanSee = photoUrls.size();
									// Once both lists have dropped the slot, the adapter redraws
									// and the title recomputes against the new size.
									mViewPager.getAdapter().notifyDataSetChanged();
									txt_title.setText((mViewPager.getCurrentItem() + 1) + "/" + totalPhotoCanSee);
								}
							}
						});
			}
		});

		img_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (selectedPhotoUrls != null) {
					if (selectedPhotoUrls.contains(photoUrls.get(mViewPager.getCurrentItem()))) {
						((ImageView) arg0).setImageResource(R.drawable.picture_unselected);
						selectedPhotoUrls.remove(photoUrls.get(mViewPager.getCurrentItem()));
					} else {
						// At the limit the tap is ignored: with a limit of 9 and 9 selected,
						// nothing is added and the count is not refreshed.
						if (selectedPhotoUrls.size() == selectAmountLimit) {
							return;
						} else {
							((ImageView) arg0).setImageResource(R.drawable.pictures_selected);
							selectedPhotoUrls.add(photoUrls.get(mViewPager.getCurrentItem()));
						}
					}
					refreshSelectedAmount();
				}
			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (selectedPhotoUrls != null) {
					// Selected URLs go back under "index" with code 10001; the tap does nothing if
					// the caller passed no selection.
					intent.putStringArrayListExtra("index", selectedPhotoUrls);
					setResult(10001, intent);
					finish();
				}
			}
		});

		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three menus, chosen by the photo's state: cover offers private or delete; a
				// private non-cover photo offers its "already private" item or delete; a public
				// non-cover photo offers cover, private or delete. Item positions map directly to
				// the switch cases.
				if (curMyImageBean.coverFlag == 1) {
					// 封面
					dialogUtils.showSelectionDialog(UserInfoPhotoActivity.this, new String[] { TheLApp.getContext().getString(R.string.uploadimage_activity_listitem_set_private),
							TheLApp.getContext().getString(R.string.info_delete) }, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
							dialogUtils.closeDialog();
							switch (pos) {
							case 0:
								setPhotoPrivate();
								break;
							case 1:
								deletePhoto();
								break;
							default:
								break;
							}
						}
					}, true, null);
				} else {
					// 非封面
					if (curMyImageBean.isPrivate == 1) {
						// 已是私密
						dialogUtils.showSelectionDialog(UserInfoPhotoActivity.this, new String[] { TheLApp.getContext().getString(R.string.uploadimage_activity_listitem_has_private),
								TheLApp.getContext().getString(R.string.info_delete) }, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
								dialogUtils.closeDialog();
								switch (pos) {
								case 0:
									DialogUtil.showLoading(UserInfoPhotoActivity.this);
									// The same setPrivateStatus request is sent here; the callback
									// flips isPrivate, so this returns the photo to public.
									requestBussiness.setPrivateStatus(curMyImageBean.picId + "");
									break;
								case 1:
									deletePhoto();
									break;
								default:
									break;
								}
							}
						}, true, null);
					} else {
						dialogUtils.showSelectionDialog(UserInfoPhotoActivity.this,
								new String[] { TheLApp.getContext().getString(R.string.uploadimage_activity_listitem_cover),
										TheLApp.getContext().getString(R.string.uploadimage_activity_listitem_set_private), TheLApp.getContext().getString(R.string.info_delete) },
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
										dialogUtils.closeDialog();
										switch (pos) {
										case 0:
											DialogUtil.showLoading(UserInfoPhotoActivity.this);
											requestBussiness.setCover(curMyImageBean.picId + "");
											break;
										case 1:
											setPhotoPrivate();
											break;
										case 2:
											deletePhoto();
											break;
										default:
											break;
										}
									}
								}, true, null);
					}
				}
			}
		});
	}

	private void setPhotoPrivate() {
		// If this is the only public photo, the user must confirm before it goes private;
		// otherwise the request is sent at once.
		if (getPublicPhotoCount() == 1) {
			DialogUtil.showConfirmDialog(this,"",getString(R.string.uploadimage_activity_private_last_public_photo_confirm),new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					DialogUtil.showLoading(UserInfoPhotoActivity.this) ;
					requestBussiness.setPrivateStatus(curMyImageBean.picId + "");
				}
			});

		} else {
			DialogUtil.showLoading(UserInfoPhotoActivity.this);
			requestBussiness.setPrivateStatus(curMyImageBean.picId + "");
		}
	}

	private void deletePhoto() {
		String deleteMsg = TheLApp.getContext().getString(R.string.uploadimage_activity_delete_confirm);
		// The extension is taken from the last dot; ".mp4" switches to the video delete message.
		if (curMyImageBean.picUrl.substring(curMyImageBean.picUrl.lastIndexOf(".")).equals(".mp4")) {
			deleteMsg = getString(R.string.video_delete_confirm);
		}

		DialogUtil.showConfirmDialog(UserInfoPhotoActivity.this,"", deleteMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				DialogUtil.showLoading(UserInfoPhotoActivity.this);
				// The photo is removed from dataList only when the server callback arrives.
				requestBussiness.deleteImage(curMyImageBean.picId + "");
			}
		});
	}

	private int getPublicPhotoCount() {
		int publicPhotoCount = 0;
		// Stops counting once the count passes 1, so the result is 0, 1 or 2, which is enough for
		// the "last public photo" test.
		for (Object photo : dataList) {
			// The cover counts as public even when it is marked private.
			if (((MyImageBean) photo).isPrivate == 0 || ((MyImageBean) photo).coverFlag == 1) {
				publicPhotoCount++;
			}

			if (publicPhotoCount > 1) {
				break;
			}
		}
		return publicPhotoCount;
	}

	public void finish() {
		// Overridden so that every exit in delete mode, including back and the empty-list close,
		// returns the kept indexes.
		if (canDelete) {
			Intent intent = new Intent();
			if (selectedPhotoIndexes != null) {
				intent.putIntegerArrayListExtra("index", selectedPhotoIndexes);
				setResult(10001, intent);
			}
		}
		super.finish();
	}

	public void refreshSelectedAmount() {
		int amount = selectedPhotoUrls.size();
		// With nothing selected the button shows plain "done"; otherwise it shows, for example,
		// "done (2/9)".
		if (amount == 0) {
			done.setText(getString(R.string.info_done));
		} else {
			done.setText(getString(R.string.info_done) + " (" + amount + "/" + selectAmountLimit + ")");
		}
	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.userinfo_photo_activity);
	}

	@Override
	protected void findViewById() {
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		allBtnBack = (RelativeLayout) findViewById(R.id.allBtnBack);
		done = (Button) findViewById(R.id.done);
		btn_set = (Button) findViewById(R.id.btn_set);
		lin_select = (LinearLayout) findViewById(R.id.lin_select);
		img_select = (ImageView) lin_select.findViewById(R.id.img_select);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		txt_title = (TextView) findViewById(R.id.txt_title);
		// A HackyViewPager is stored as a plain ViewPager; only ViewPager methods are used on it.
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// The loading dialog opened before each request is closed first, whatever the result.
		DialogUtil.closeLoading();
		if ("/interface/stay/appUserImage!setPrivateStatusPlus.do".equals(rcb.requestType)) {
			UpdateUserInfoActivity.needRefreshMyPhotos = true;
			// 1 - x flips 0 and 1, matching a request that toggles the private state.
			curMyImageBean.isPrivate = 1 - curMyImageBean.isPrivate;
		} else if ("/interface/stay/appUserImage!setCoverImage.do".equals(rcb.requestType)) {
			UpdateUserInfoActivity.needRefreshMyPhotos = true;
			curMyImageBean.coverFlag = 1;
			try {
				// The old cover is cleared by skipping the current position and resetting the
				// first other item with coverFlag 1; any exception here is swallowed.
				for (int i = 0; i < dataList.size(); i++) {
					if (i == position) {
						continue;
					} else {
						if (((MyImageBean) dataList.get(i)).coverFlag == 1) {
							((MyImageBean) dataList.get(i)).coverFlag = 0;
							break;
						}
					}
				}
			} catch (Exception e) {

			}
		} else if ("/interface/stay/appUserImage!deleteImagePlus.do".equals(rcb.requestType)) {
			try {
				UpdateUserInfoActivity.needRefreshMyPhotos = true;
				// The current page's item is removed, then the adapter gets the shortened list and
				// the current bean is repointed to whatever now sits at that page.
				dataList.remove(mViewPager.getCurrentItem());
				// Deleting the last photo closes the screen, and so does any exception during the
				// refresh.
				if (dataList.size() == 0) {
					finish();
				} else {
					totalPhotoCanSee = dataList.size();
					((AlbumPhotosPagerAdapter) mViewPager.getAdapter()).refreshAdapter(dataList);
					mViewPager.getAdapter().notifyDataSetChanged();

					txt_title.setText((mViewPager.getCurrentItem() + 1) + "/" + totalPhotoCanSee);
					curMyImageBean = (MyImageBean) dataList.get(mViewPager.getCurrentItem());
				}
			} catch (Exception e) {
				finish();
			}
		}
	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
