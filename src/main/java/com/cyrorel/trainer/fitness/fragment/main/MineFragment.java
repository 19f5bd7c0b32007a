/*
 * Shows the signed-in user's profile page. Name, ID and avatar come from the "User" shared
 * preferences, and a coach-status label and up to three life-post pictures come from two server
 * requests. onCreateView inflates the layout once, then runs initView, initData and initEvent in
 * that order. The text that the getMyMsg response writes into the coach label is the same state
 * that the label's click handler reads to pick its target. Tapping the avatar passes through a
 * storage-permission check before a camera/gallery dialog opens, and its picker result returns
 * with request code 188.
 */
package com.cyrorel.trainer.fitness.fragment.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.squareup.picasso.Picasso;
import com.cyrorel.trainer.fitness.R;
import com.cyrorel.trainer.fitness.base.BaseFragment;
import com.cyrorel.trainer.fitness.bean.MyDongtaiBean;
import com.cyrorel.trainer.fitness.bean.MyMsgBean;
import com.cyrorel.trainer.fitness.config.MainConfig;
import com.cyrorel.trainer.fitness.net.rxjava.HttpMethods;
import com.cyrorel.trainer.fitness.net.subscribers.ProgressSubscriber;
import com.cyrorel.trainer.fitness.net.subscribers.SubscriberOnNextListener;
import com.cyrorel.trainer.fitness.ui.DynamicAct;
import com.cyrorel.trainer.fitness.ui.ICoachAct;
import com.cyrorel.trainer.fitness.ui.MessageAct;
import com.cyrorel.trainer.fitness.ui.MineAutonymActivity;
import com.cyrorel.trainer.fitness.ui.MineCoachActivity;
import com.cyrorel.trainer.fitness.ui.MineCourseUsersActivity;
import com.cyrorel.trainer.fitness.ui.MineEditActivity;
import com.cyrorel.trainer.fitness.ui.MineSettingActivity;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */

public class MineFragment extends BaseFragment {

    // Views
    private View                 view;
    private TextView             mTvCourse;               // 我的课程
    private TextView             mTvCoach;                // 我的私教
    private TextView             mTvAutonym;              // 实名认证
    private TextView             mTvMessage;              // 消息通知
    private TextView             mTvSetting;              // 设置中心
    private TextView             mTvName;                 // 昵称
    private TextView             mTvId;                   // ID
    private ImageView            mIvHeader;               // 头像
    private ImageView            mIvEdit;                 // 资料编辑

    /**
     * Targets for the life pictures, filled in order from pic_url; an image with no matching entry
     * keeps its layout content.
     */
    private ImageView            iv1, iv2, iv3;

    // 拍照弹出框
    private PopupWindow mPhotoPopupWindow;
    // Data

    private Intent               intent;
    private LinearLayout ll_mine_life;
    /**
     * Holds at most three non-empty picture paths, and index 0, 1 and 2 map to iv1, iv2 and iv3.
     */
    private List<String> pic_url = new ArrayList<>();
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * storage request.
     */
    private static final int WRITE_PERMISSION = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is requested again the
        // same view is returned and the init methods do not run a second time; texts and listeners
        // from the first pass stay in place.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine, container, false);

            // Order matters: initData and initEvent dereference the views that initView looks up.
            initView();
            initData();
            initEvent();
        }
            return view;
    }


    @Override
    @SuppressLint("WrongViewCast")
    public void initView() {
        super.initView();
        mTvCourse = view.findViewById(R.id.tv_mine_course);
        mTvCoach = view.findViewById(R.id.tv_mine_coach);
        mTvAutonym = view.findViewById(R.id.tv_mine_autonym);
        mTvMessage = view.findViewById(R.id.tv_mine_msg);
        mTvSetting = view.findViewById(R.id.tv_mine_setting);
        mTvName = view.findViewById(R.id.tv_mine_name);
        mTvId = view.findViewById(R.id.tv_mine_id);
        mIvHeader = view.findViewById(R.id.iv_mine_head);
        mIvEdit = view.findViewById(R.id.iv_mine_edit);
        iv1 = view.findViewById(R.id.iv1);
        iv2 = view.findViewById(R.id.iv2);
        iv3 = view.findViewById(R.id.iv3);
        ll_mine_life = view.findViewById(R.id.ll_life);
        // The whole life section opens DynamicAct, not the separate pictures.
        ll_mine_life.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),DynamicAct.class));
            }
        });
    }

    @Override
    public void initData() {
        // Each preference read defaults to "", so with no stored user the name is blank, the ID
        // shows only "ID:\t" and the avatar URL ends at "static".
        super.initData();
        // 昵称
        mTvName.setText(SharedPreferencesUtil.getStringValue(getActivity(), "User", "UserName", ""));
        // ID
        mTvId.setText("ID:\t" + SharedPreferencesUtil.getStringValue(getActivity(), "User", "UserID", ""));
        // 头像
        Glide.with(getActivity()).load(MainConfig.BASE_URL + "static" + SharedPreferencesUtil.getStringValue(getActivity(), "User", "UserHeader", ""))
                .apply(MainConfig.options).into(mIvHeader);
        // 我是 私教
        SubscriberOnNextListener getMsgsubscriberOnNextListener = new SubscriberOnNextListener<MyMsgBean>() {
            @Override
            public void onNext(MyMsgBean myMsgBean) {
                // Only a status of exactly "success" updates the label; any other status shows the
                // busy toast and leaves the label unchanged.
                if (myMsgBean.getStatus().equals("success")) {
                    // Status 3 is checked before isCoach, so a response with status 3 and isCoach
                    // 1 still shows "正在审核". Any isCoach other than 0 or 1 falls back to "申请私教".
                    if (myMsgBean.getData().getStatus() == 3) {
                        mTvCoach.setText("正在审核");
                    } else if (myMsgBean.getData().getIsCoach() == 0) {
                        mTvCoach.setText("申请私教");
                    } else if (myMsgBean.getData().getIsCoach() == 1) {
                        mTvCoach.setText("我的私教");
                    } else {
                        mTvCoach.setText("申请私教");
                    }
                } else {
                    Toast.makeText(getContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Collects picture paths from the user's posts and loads them into the three preview
        // images.
        SubscriberOnNextListener getmineMydongtai = new SubscriberOnNextListener<MyDongtaiBean>() {

            @Override
            public void onNext(MyDongtaiBean myDongtaiBean) {
                if (myDongtaiBean.getData().size() > 0) {

                    for (int i = 0; i < myDongtaiBean.getData().size(); i++) {
                        // Posts whose picture is null or empty are skipped and do not use up a
                        // slot.
                        if (myDongtaiBean.getData().get(i).getPic() != null && !myDongtaiBean.getData().get(i).getPic().isEmpty()) {
                            // The loop keeps running after three are found but adds nothing more.
                            // For example, pictures [a, "", b, c, d] give pic_url [a, b, c].
                            if (pic_url.size() < 3) {
                                pic_url.add(myDongtaiBean.getData().get(i).getPic());
                            }
                        }
                    }
                    // Each URL is BASE_URL + "static/life" + the stored path, with no separator
                    // added. The branches load exactly as many images as there are paths, so with
                    // one path iv2 and iv3 are left untouched.
                    if (pic_url.size() == 1) {
                        Picasso.with(getContext()).load(MainConfig.BASE_URL + "static/life" + pic_url.get(0)).into(iv1);
                    } else if (pic_url.size() == 2) {
                        Picasso.with(getContext()).load(MainConfig.BASE_URL + "static/life" + pic_url.get(0)).into(iv1);
                        Picasso.with(getContext()).load(MainConfig.BASE_URL + "static/life" + pic_url.get(1)).into(iv2);
                    } else if (pic_url.size() == 3) {
                        Picasso.with(getContext()).load(MainConfig.BASE_URL + "static/life" + pic_url.get(0)).into(iv1);
                        Picasso.with(getContext()).load(MainConfig.BASE_URL + "static/life" + pic_url.get(1)).into(iv2);
                        Picasso.with(getContext()).load(MainConfig.BASE_URL + "static/life" + pic_url.get(2)).into(iv3);
                    }
                }
            }
        };
        // Both requests are sent together, keyed by the stored UserID. Their responses may arrive
        // in either order, and each one updates different views.
        HttpMethods.getHttpMethods().getMyMsg(new ProgressSubscriber<>(getMsgsubscriberOnNextListener, getActivity()), SharedPreferencesUtil.getStringValue(getActivity(), "User", "UserID", ""));
        // 我的生活
        HttpMethods.getHttpMethods().getMydongtai(new ProgressSubscriber<>(getmineMydongtai, getActivity()), SharedPreferencesUtil.getStringValue(getActivity(), "User", "UserID", ""));

    }

    @Override
    public void initEvent() {
        super.initEvent();
        mIvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 资料编辑
                intent = new Intent(getActivity(), MineEditActivity.class);
                startActivity(intent);
            }
        });
        mTvCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的课程
                intent = new Intent(getActivity(), MineCourseUsersActivity.class);
                startActivity(intent);
            }
        });
        mTvCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the label's current text, so these strings must match the ones set
                // in the getMyMsg handler exactly. Until that response arrives, or if it fails,
                // the label keeps its layout text, and any text other than the two matched ones
                // leads to the waiting toast.
                if (mTvCoach.getText().toString().equals("申请私教")){
                    intent = new Intent(getActivity(), MineCoachActivity.class);
                    startActivity(intent);
                }else if (mTvCoach.getText().toString().equals("我的私教")){
                    intent = new Intent(getActivity(), ICoachAct.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(),"审核中，请耐心等待",Toast.LENGTH_SHORT).show();
                }

            }
        });
        mTvAutonym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实名认证
                intent = new Intent(getActivity(), MineAutonymActivity.class);
                startActivity(intent);
            }
        });
        mTvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消息通知
                intent = new Intent(getActivity(), MessageAct.class);
                startActivity(intent);
            }
        });
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置中心
                intent = new Intent(getActivity(), MineSettingActivity.class);
                // Unlike the other screens, settings is started for a result, with request code
                // 500.
                startActivityForResult(intent, 500);
            }
        });
        // Avatar taps first go through requestWritePermission, which opens the photo dialog only
        // when storage writing is allowed.
        mIvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击修改头像
                requestWritePermission();
            }
        });
    }

    /**
     * Inflates pop_photo using the activity's pop_photo_main only for layout parameters (it is not
     * attached), then shows it full width at the bottom of the fragment's view. The transparent
     * background drawable is set before showing.
     */
    private void addPhotoPopWindow() {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_photo, getActivity().findViewById(R.id.pop_photo_main), false);
        mPhotoPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPop));
        mPhotoPopupWindow.setFocusable(true);
        mPhotoPopupWindow.setAnimationStyle(R.style.pop_pay_anim_style);
        mPhotoPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPhotoPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a bottom dialog offering camera, gallery or cancel. Both picture options crop and
     * compress the image and report back with request code 188.
     */
    private void addPhotoDialog() {
        // 添加修改头像dialog
        final Dialog dialog = new Dialog(getActivity(), R.style.alert_dialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_photo, null);
        TextView photograph = v.findViewById(R.id.tv_pop_photo_photograph);
        TextView choose = v.findViewById(R.id.tv_pop_photo_choose);
        TextView cancel = v.findViewById(R.id.tv_pop_photo_cancel);

        // The window is pinned to the bottom with zero decor padding and a MATCH_PARENT width, so
        // the sheet spans the full screen width.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(v);
        // The listeners are attached after show(), which still works because they bind to the same
        // inflated views.
        dialog.show();

        // 拍照
        photograph.setOnClickListener(new View.OnClickListener() {
            // Opens the camera through PictureSelector created on the host activity, saving under
            // "/Fitness", then closes the dialog.
            @Override
            public void onClick(View v) {
                // 拍照
                PictureSelector.create(getActivity())
                        .openCamera(PictureMimeType.ofImage())
                        .setOutputCameraPath("/Fitness")
                        .enableCrop(true)
                        .compress(true)
                        .forResult(188);
                dialog.dismiss();
            }
        });

        // 相册
        choose.setOnClickListener(new View.OnClickListener() {
            // Same settings as the camera option, but picks from the gallery instead.
            @Override
            public void onClick(View v) {
                // 从相册选择
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .setOutputCameraPath("/Fitness")
                        .enableCrop(true)
                        .compress(true)
                        .forResult(188);
                dialog.dismiss();
            }
        });

        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a single-choice gallery with a camera button and image preview, using the same
     * "/Fitness" path, crop, compression and request code 188 as the dialog options.
     */
    private void photo() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())//图片
                .selectionMode(1)//单选
                .previewImage(true)//是否可预览图片 true or false
                .compressGrade(3)//luban压缩档次
                .isCamera(true)//是否显示拍照按钮 true or false
                .isZoomAnim(true)//图片列表点击 缩放效果
                .setOutputCameraPath("/Fitness")//自定义拍照保存路径
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .compressMode(1)//压缩模式
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled here. Because exactly one permission was
        // requested, only the first result is read.
        if (requestCode == WRITE_PERMISSION) {
            // On denial the user is told to change the SD-card permission in settings; any other
            // result opens the photo dialog.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(getContext(), "前往设置修改SD卡权限", Toast.LENGTH_SHORT).show();
            } else {
                addPhotoDialog();
            }
        }
    }

    private void requestWritePermission() {
        // Below Android M (API 23), permissions are granted at install time, so the dialog opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check uses the host activity, but the request goes through the fragment so that
            // the result comes back to this fragment's onRequestPermissionsResult.
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION);
            } else {
                addPhotoDialog();
            }
        } else {
            addPhotoDialog();
        }
    }

    /**
     * Reloads the avatar from the stored header path using the same URL rule as initData, then
     * stores false under "Reload". A caller that checks this flag will therefore not reload again
     * until it is set back to true.
     */
    public void initReloadHead() {
        Glide.with(getContext()).load(MainConfig.BASE_URL + "static" + SharedPreferencesUtil.getStringValue(getContext(), "User", "UserHeader", "")).apply(MainConfig.options).into(mIvHeader);
        SharedPreferencesUtil.putBooleanValue(getContext(), "User", "Reload", false);
    }
}
