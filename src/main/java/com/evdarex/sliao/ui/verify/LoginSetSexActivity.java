package com.evdarex.sliao.ui.verify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * First-time profile setup. Avatar, gender, name and birthday are all required before
 * loginByFirstSetUserInfo is called; back leads to the home screen, not out of the flow.
 */
public class LoginSetSexActivity extends BaseActivity {
	private boolean isUpdateAvatar = false;
	/**
	 * 2 means no gender chosen yet. setGender stores 0 for the female button and 1 for the male
	 * button.
	 */
	private int gender = 2;

	private ImageView avatarIV;
	private Button maleBTN;
	private Button femaleBTN;
	private EditText nameET;
	private TextView timeTV;
	private Button confirmBTN;
	/**
	 * Null until a date is picked. It then holds Date.getTime() milliseconds.
	 */
	private Long birthday;

	@Override
	protected int getLayoutId() {
		return R.layout.app_activity_login_set_sex;
	}

	@Override
	protected int getStatusBarId() {
		return R.id.vw_status;
	}

	@Override
	protected void onViewCreated(@Nullable Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);

		avatarIV = findViewById(R.id.iv_avatar);
		maleBTN = findViewById(R.id.btn_male);
		femaleBTN = findViewById(R.id.btn_female);
		nameET = findViewById(R.id.et_name);
		timeTV = findViewById(R.id.tv_time);
		confirmBTN = findViewById(R.id.btn_confirm);

		// 选择头像
		avatarIV.setOnClickListener(v -> {
			picSelector();
		});
		// 女
		femaleBTN.setOnClickListener((ThrottleClickListener) v -> {
			setGender(0);
		});
		// 男
		maleBTN.setOnClickListener((ThrottleClickListener) v -> {
			setGender(1);
		});
		// 日期
		timeTV.setOnClickListener(v -> {
			pickTime();
		});
		nameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateConfirm();
			}
		});
		// Focus follows the keyboard: the name field is focused while the keyboard is shown
		// (height > 0) and cleared when it hides. onDestroyView unregisters this.
		KeyboardUtils.registerSoftInputChangedListener(this, height -> {
			if (height > 0) {
				nameET.requestFocus();
			} else {
				nameET.clearFocus();
			}
		});
		// Repeats updateConfirm's conditions in the same order and toasts the first one that
		// fails. It also rejects names containing sensitive words, which updateConfirm does not
		// check.
		confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
			if (!isUpdateAvatar) {
				Toasty.normal(this, R.string.app_login_set_sex_set_your_header).show();
				return;
			}
			if (gender == 2) {
				Toasty.normal(this, R.string.app_login_set_sex_set_your_sex).show();
				return;
			}
			String name = nameET.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toasty.normal(this, R.string.app_login_set_sex_set_your_name).show();
				return;
			}
			if (SensitiveWordUtil.getInstance().contains(name)) {
				Toasty.normal(this, R.string.app_common_input_sensitive_word).show();
				return;
			}
			if (birthday == null) {
				Toasty.normal(this, R.string.app_login_set_sex_set_your_date).show();
				return;
			}
			LoadingManager.getInstance().showLoading();
			VerifyRepository.getInstance()
					.loginByFirstSetUserInfo(name, gender, null, null, birthday, null, null)
					.observeOn(AndroidSchedulers.mainThread())
					.doFinally(() -> LoadingManager.getInstance().hideLoading())
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
					.subscribe(b -> {
						RouterUtil.getInstance().finishLogin(true, true);
					}, t -> {
						CommonUtil.toastThrowable(this, t);
					});
		});
	}

	/**
	 * Disables the button first, then returns at the first unmet condition. Only when every
	 * condition holds is it enabled again. It checks timeTV's text, which pickTime sets together
	 * with birthday.
	 */
	private void updateConfirm() {
		confirmBTN.setEnabled(false);
		confirmBTN.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
		if (!isUpdateAvatar) return;
		if (gender == 2) return;
		if (TextUtils.isEmpty(nameET.getText().toString().trim())) return;
		if (timeTV.getText().toString().isEmpty()) return;
		confirmBTN.setEnabled(true);
		confirmBTN.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
	}

	// 选择性别
	private void setGender(int gender) {
		// Tapping the already selected gender does nothing. Otherwise both buttons are updated, so
		// exactly one shows as selected.
		if (this.gender == gender) return;
		this.gender = gender;
		if (gender == 0) {
			femaleBTN.setSelected(true);
		} else {
			femaleBTN.setSelected(false);
		}
		if (gender == 1) {
			maleBTN.setSelected(true);
		} else {
			maleBTN.setSelected(false);
		}
		updateConfirm();
	}

	// 选择日期
	private void pickTime() {
		// setRangDate ends the range at the current time, so no future date can be picked.
		TimePickerView pickerView = new TimePickerBuilder(this, (date, v) -> {
			// The displayed text is read back by TimeUtil.getStringToCalendar when the picker
			// opens again. This format and that parse must stay in step.
			String text = new SimpleDateFormat(getString(R.string.app_common_date_format), Locale.getDefault()).format(date);
			// 保存
			birthday = date.getTime();
			timeTV.setText(text);
			timeTV.setTextColor(Color.parseColor("#242a38"));
			updateConfirm();
		}).setRangDate(null, Calendar.getInstance())
				.build();
		// Before any pick, the start date comes from a string resource. After a pick it comes from
		// the shown text.
		pickerView.setDate(TimeUtil.getStringToCalendar(birthday == null ? getString(R.string.app_login_set_sex_set_your_start_data) : timeTV.getText().toString()));
		pickerView.show();
	}

	/**
	 * 照片选择器
	 */
	private static final int ACTIVITY_COVER = 100;

	/**
	 * 打开相册
	 */
	public void picSelector() {
		// One image, camera allowed, cropped to 1:1 and compressed. The result arrives in
		// onActivityResult under ACTIVITY_COVER.
		PictureSelector
				.create(this)
				.openGallery(PictureMimeType.ofImage())
				.maxSelectNum(1)
				.minSelectNum(1)
				.isPreviewImage(false)
				.isCamera(true)
				.isEnableCrop(true)
				.withAspectRatio(1, 1)//头像方图
				.isCompress(true)
				.isPreviewEggs(true)
				.imageEngine(GlideEngine.createGlideEngine())
				.forResult(ACTIVITY_COVER);
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen; it starts the home activity.
		ActivityUtils.startHomeActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick changes nothing.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case ACTIVITY_COVER: {
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				if (selectList == null || selectList.isEmpty()) {
					return;
				}
				LocalMedia localMedia = selectList.get(0);
				//如果有裁剪取裁剪地址
				String cutPath = localMedia.getCutPath();
				// The cropped file is used, and it is read whole into memory for the upload.
				String fileName = FileUtils.getFileName(cutPath);
				byte[] bs = FileIOUtils.readFile2BytesByChannel(cutPath);
				SelfRepository.getInstance()
						.modifySelfPortrait(new UploadFileInfoBean(fileName, bs))
						.observeOn(AndroidSchedulers.mainThread())
						.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
						.subscribe(isSuccess -> {
							// The flag follows the server result. A false result keeps confirm
							// disabled even though the picked image is still shown.
							isUpdateAvatar = isSuccess;
							// 显示图片
							ImageUtil.getInstance().loadImageLocal(this, cutPath, avatarIV);
							updateConfirm();
						}, error -> {
							CommonUtil.toastThrowable(this, error);
						});
				break;
			}
		}
	}


}
