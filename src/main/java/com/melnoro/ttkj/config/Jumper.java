/*
 * Declares the app's screen navigation as an interface with no implementation. AppGlobals wraps it
 * in a Guava dynamic proxy, so every call reaches JumperInvokeHandler with the invoked Method and
 * its arguments. Each method's @ActivityInfo names the activity class it targets, and each
 * parameter's @Extra gives a key string for that argument. Overloads with the same target differ
 * only in which extras they carry, and Java picks the variant from the argument count and types at
 * compile time. Whatever MyIntentHandler a call returns is the value the handler produces for it.
 */
package com.melnoro.ttkj.config;

import android.os.Bundle;

import com.melnoro.ttkj.activity.AboutActivity;
import com.melnoro.ttkj.activity.AgreementActivity;
import com.melnoro.ttkj.activity.AnswerActivity;
import com.melnoro.ttkj.activity.ApplyTeacherActivity;
import com.melnoro.ttkj.activity.BannerActivity;
import com.melnoro.ttkj.activity.BaseWebViewActivity;
import com.melnoro.ttkj.activity.ChapterActivity;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.activity.ClassRoomActivity;
import com.melnoro.ttkj.activity.ContectUsActivity;
import com.melnoro.ttkj.activity.FeedBackActivity;
import com.melnoro.ttkj.activity.FindPasswordActivity;
import com.melnoro.ttkj.activity.FindPasswordVerifiactionCodeActivity;
import com.melnoro.ttkj.activity.GuideActivity;
import com.melnoro.ttkj.activity.HeadSettingActivity;
import com.melnoro.ttkj.activity.IncomeActivity;
import com.melnoro.ttkj.activity.InsertTelephoneActivity;
import com.melnoro.ttkj.activity.LearnRecordActivity;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.MainActivity;
import com.melnoro.ttkj.activity.MainTabActivity;
import com.melnoro.ttkj.activity.MineDaydaysActivity;
import com.melnoro.ttkj.activity.MineStudentActivity;
import com.melnoro.ttkj.activity.ModifyPasswordActivity;
import com.melnoro.ttkj.activity.MorePlayBackActivity;
import com.melnoro.ttkj.activity.MorePlayBackandTrailerActivity;
import com.melnoro.ttkj.activity.MoreTrailerActivity;
import com.melnoro.ttkj.activity.MyCollectionActivity;
import com.melnoro.ttkj.activity.MyMessageActivity;
import com.melnoro.ttkj.activity.MyMessageDetailActivity;
import com.melnoro.ttkj.activity.MyTeacherActivity;
import com.melnoro.ttkj.activity.OffLineActivity;
import com.melnoro.ttkj.activity.OrderPaymentActivity;
import com.melnoro.ttkj.activity.OrderWaitPayActivity;
import com.melnoro.ttkj.activity.PayResultActivity;
import com.melnoro.ttkj.activity.RegistActivity;
import com.melnoro.ttkj.activity.ResetPasswordActivity;
import com.melnoro.ttkj.activity.RewardPolicyActivity;
import com.melnoro.ttkj.activity.SelectIdentityActivity;
import com.melnoro.ttkj.activity.SelectMealActivity;
import com.melnoro.ttkj.activity.SelectPayWayActivity;
import com.melnoro.ttkj.activity.SetActivity;
import com.melnoro.ttkj.activity.SetAgeActivity;
import com.melnoro.ttkj.activity.SetPersonalActivity;
import com.melnoro.ttkj.activity.SetSexActivity;
import com.melnoro.ttkj.activity.StudioActivity;
import com.melnoro.ttkj.activity.StudioBuyActivity;
import com.melnoro.ttkj.activity.StudioOrderActivity;
import com.melnoro.ttkj.activity.StudioPlayBackActivity;
import com.melnoro.ttkj.activity.TeacherMoreClassActivity;
import com.melnoro.ttkj.activity.TeacherTeamActivity;
import com.melnoro.ttkj.activity.TeachersOrInstitutionsDescActivity;
import com.melnoro.ttkj.activity.VDVideoPlayActivity;
import com.melnoro.ttkj.activity.VODVideoPlayActivity;
import com.melnoro.ttkj.activity.VerificationCodeActivity;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.modle.ClassTypeModel;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.network.response.PayOrderResponse;
import com.melnoro.ttkj.utils.MyIntentHandler;
import com.melnoro.ttkj.utils.MethodMarker;
import com.qian.re.android_base.annotation.jumper.ActivityInfo;
import com.qian.re.android_base.annotation.jumper.Extra;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Key strings are reused across methods with different meanings and types. message_data carries a
 * message id, a URL, a node id, teacher ids or an age string, depending on the method. type is an
 * int for VODVideoPlayActivity but a String for VDVideoPlayActivity. Any activity that reads these
 * extras has to use the same key and the same type.
 */
public interface Jumper {

    @ActivityInfo(clz = MainActivity.class)
    MyIntentHandler gotoMain();

    /**
     * Both extras are primitives, so every login jump must choose a radio_index and an
     * isfromlogout flag; a caller cannot leave either one out.
     */
    @ActivityInfo(clz = LoginActivity.class)
    MyIntentHandler gotoLogin(@Extra("radio_index") int radioIndex, @Extra("isfromlogout")boolean isfromlogout);

    @ActivityInfo(clz = InsertTelephoneActivity.class)
    MyIntentHandler gotoInsertRelephone();

    /**
     * Sends the user name and the password as two String extras, under user_name and password.
     */
    @ActivityInfo(clz = VerificationCodeActivity.class)
    MyIntentHandler gotoVerificationCode(@Extra("user_name") String userName, @Extra("password") String password);

    @ActivityInfo(clz = FindPasswordActivity.class)
    MyIntentHandler gotoFindPassword();

    /**
     * The user name goes under user_name, the same key that gotoVerificationCode and
     * gotoResetPassword use.
     */
    @ActivityInfo(clz = FindPasswordVerifiactionCodeActivity.class)
    MyIntentHandler gotoFindPasswordVerifiactionCode(@Extra("user_name") String userName);

    /**
     * Takes only the user name, under the same user_name key as the find-password verification
     * step.
     */
    @ActivityInfo(clz = ResetPasswordActivity.class)
    MyIntentHandler gotoResetPassword(@Extra("user_name") String userName);

    /**
     * This form of gotoMainTab declares no extras; the overload below adds an int and a Bundle.
     */
    @ActivityInfo(clz = MainTabActivity.class)
    MyIntentHandler gotoMainTab();

    /**
     * index is a primitive int, so this overload always supplies it, while the no-argument form
     * declares nothing under index. The Bundle under data can hold any further values.
     */
    @ActivityInfo(clz = MainTabActivity.class)
    MyIntentHandler gotoMainTab(@Extra("index") int index, @Extra("data") Bundle bundle);

    /**
     * This is the first of four gotoVideoPlay overloads for VODVideoPlayActivity and sends no
     * extras. The others send a DownloadItem under local_video_info, or a URL under message_data
     * with more fields.
     */
    @ActivityInfo(clz = VODVideoPlayActivity.class)
    MyIntentHandler gotoVideoPlay();

    /**
     * Here the value under message_data is a message id; other methods put a URL, a node id or
     * teacher ids under the same key.
     */
    @MethodMarker
    @ActivityInfo(clz = SelectMealActivity.class)
    MyIntentHandler gotoSelectMeal(@Extra("message_data") String massageId);

    @ActivityInfo(clz = RegistActivity.class)
    MyIntentHandler gotoRegist();

    /**
     * The order response goes under paydata, the key gotoPayResult also uses. A description string
     * goes under class_package_desc.
     */
    @ActivityInfo(clz = SelectPayWayActivity.class)
    MyIntentHandler gotoSelectPayWay(@Extra("paydata") PayOrderResponse payOrderResponse, @Extra("class_package_desc") String desc);

    /**
     * The DownloadItem goes under local_video_info, the same key gotoVDVideoPlay(DownloadItem)
     * uses for VDVideoPlayActivity.
     */
    @ActivityInfo(clz = VODVideoPlayActivity.class)
    MyIntentHandler gotoVideoPlay(@Extra("local_video_info") DownloadItem downloadItem);

    /**
     * Sends a Chapter under data, the same key name gotoMainTab uses for its Bundle.
     */
    @ActivityInfo(clz = ChapterActivity.class)
    MyIntentHandler gotoChapter(@Extra("data") Chapter chapter);

    /**
     * type is an int here, while the VDVideoPlayActivity overloads put a String under the same
     * key.
     */
    @ActivityInfo(clz = VODVideoPlayActivity.class)
    MyIntentHandler gotoVideoPlay(@Extra("message_data") String url, @Extra("image_url") String image_url, @Extra("type") int type);

    @ActivityInfo(clz = MyMessageActivity.class)
    MyIntentHandler gotoMyMessage();

    /**
     * Extends the three-argument form with isPaid under live_ispaid and price under live_price.
     * The last argument, named userName, is stored under nodeId, so the receiving activity sees it
     * as nodeId.
     */
    @ActivityInfo(clz = VODVideoPlayActivity.class)
    MyIntentHandler gotoVideoPlay(@Extra("message_data") String url, @Extra("image_url") String image_url, @Extra("type") int type, @Extra("live_ispaid")boolean isPaid,@Extra("live_price")String price,@Extra("nodeId")String userName);

    /**
     * Carries the same six extras as the previous overload plus a PackageDetailsReaponse under
     * class_package_info. Passing that seventh argument is what selects this variant.
     */
    @ActivityInfo(clz = VODVideoPlayActivity.class)
    MyIntentHandler gotoVideoPlay(@Extra("message_data") String url, @Extra("image_url") String image_url, @Extra("type") int type, @Extra("live_ispaid")boolean isPaid,@Extra("live_price")String price,@Extra("nodeId")String nodeId,@Extra("class_package_info")PackageDetailsReaponse packageDetailsReaponse);

    /**
     * 跳转到我的收藏界面
     */
    @ActivityInfo(clz=MyCollectionActivity.class)
    MyIntentHandler gotoMyCollection();

    /**
     * 跳转到我的老师界面
     */
    @ActivityInfo(clz=MyTeacherActivity.class)
    MyIntentHandler gotoMyTeacher();

    /**
     * 跳转到机构描述
     */
    @ActivityInfo(clz = TeachersOrInstitutionsDescActivity.class)
    MyIntentHandler gotoTeachersOrInstitutionsDesc();

    /**
     * orgid is sent under teacher_id, so teacher and organisation ids share one key. The
     * documented no-argument overload above sends no id.
     */
    @ActivityInfo(clz = TeachersOrInstitutionsDescActivity.class)
    MyIntentHandler gotoTeachersOrInstitutionsDesc(@Extra("teacher_id")String orgid);

    /**
     * Adds package details under class_package_info, the key that the VODVideoPlayActivity and
     * StudioBuyActivity overloads also use.
     */
    @ActivityInfo(clz = TeachersOrInstitutionsDescActivity.class)
    MyIntentHandler gotoTeachersOrInstitutionsDesc(@Extra("teacher_id")String orgid,@Extra("class_package_info")PackageDetailsReaponse packageDetailsReaponse);

    /**
     * Sends the class-type list as an ArrayList under class_type and the selected index as a
     * String under class_type_index. The last overload in this interface adds class_package_data.
     */
    @ActivityInfo(clz = TeacherMoreClassActivity.class)
    MyIntentHandler gotoTeacherMoreClass(@Extra("teacher_id") String teacher_id, @Extra("class_type")ArrayList<ClassTypeModel> list,@Extra("class_type_index")String index);

    @ActivityInfo(clz = LearnRecordActivity.class)
    MyIntentHandler gotoLearnRecord();

    /**
     * 跳转到订单支付界面
     */
    @ActivityInfo(clz=OrderPaymentActivity.class)
    MyIntentHandler gotoOrderPayment();

    /**
     * 跳转到离线界面
     */
    @ActivityInfo(clz=OffLineActivity.class)
    MyIntentHandler gotoOffLine();

    /**
     * 跳转到消息详情界面
     */
    @ActivityInfo(clz=MyMessageDetailActivity.class)
    MyIntentHandler gotoMessageDetail(@Extra("content") String content);

    /**
     * 待付款订单页面
     */
    @ActivityInfo(clz=OrderWaitPayActivity.class)
    MyIntentHandler gotoOrderUnpay();

    @ActivityInfo(clz=AnswerActivity.class)
    MyIntentHandler gotoAnswer();

    /**
     * 奖励政策页面
     */
    @ActivityInfo(clz=RewardPolicyActivity.class)
    MyIntentHandler gotoReward();

    /**
     * 反馈意见页面
     */
    @ActivityInfo(clz= FeedBackActivity.class)
    MyIntentHandler gotoFeedBack();

    /**
     * 修改密码页面
     */
    @ActivityInfo(clz=ModifyPasswordActivity.class)
    MyIntentHandler gotoModifyPassword();

    /**
     * 关于页面
     */
    @ActivityInfo(clz=AboutActivity.class)
    MyIntentHandler gotoAbout();

    /**
     * 联系我们
     */
    @ActivityInfo(clz=ContectUsActivity.class)
    MyIntentHandler gotoContectUs();

    /**
     * 老师团队
     */
    @ActivityInfo(clz=TeacherTeamActivity.class)
    MyIntentHandler gotoTeacherTeam();

    /**
     * 跳转到我的学生界面
     */
    @ActivityInfo(clz=MineStudentActivity.class)
    MyIntentHandler gotoMineStudent();

    /**
     * 跳转到每日故事老师界面
     */
    @ActivityInfo(clz=MineDaydaysActivity.class)
    MyIntentHandler gotoMineDaydays(@Extra("teacher")String teacher);

    /**
     * 申请做老师界面
     */
    @ActivityInfo(clz=ApplyTeacherActivity.class)
    MyIntentHandler gotoApplyTeacher(@Extra("applay_teacher") String url);

    /**
     * 收入页面
     */
    @ActivityInfo(clz=IncomeActivity.class)
    MyIntentHandler gotoIncome();

    /**
     * 支付结果页面
     */
    @ActivityInfo(clz= PayResultActivity.class)
    MyIntentHandler gotoPayResult(@Extra("paydata") PayOrderResponse payOrderResponse,@Extra("pay_type") int payType,@Extra("enter_type") String enter_type);

    /**
     * 个人设置页面
     */
    @ActivityInfo(clz=SetPersonalActivity.class)
    MyIntentHandler gotoSetPersonal();
    /**
     * 引导页面
     */
    @ActivityInfo(clz=GuideActivity.class)
    MyIntentHandler gotoGuide();
    /**
     * 图片广告页面
     */
    @ActivityInfo(clz=BaseWebViewActivity.class)
    MyIntentHandler gotoBaseWebView(@Extra("image_url") String url);

    /**
     * 头像设置页面
     */
    @ActivityInfo(clz=HeadSettingActivity.class)
    MyIntentHandler gotoHeadSetting();
    /**
     * 直播课程
     */
    @ActivityInfo(clz=ClassRoomActivity.class)
    MyIntentHandler gotoClassRoom();

    /**
     * 选择身份页面
     */
    @ActivityInfo(clz=SelectIdentityActivity.class)
    MyIntentHandler gotoSelectIdentity();

    /**
     * 课程包详情页面
     */
    @ActivityInfo(clz= ClassPackageActivity.class)
    MyIntentHandler gotoClassPackage(@Extra("message_data") String nodeId,@Extra("image_url") String image_url);

    /**
     * 年龄设置页面
     */
    @ActivityInfo(clz= SetAgeActivity.class)
    MyIntentHandler gotoSetAge(@Extra("message_data") String message_data);

    /**
     * 性别设置页面
     */
    @ActivityInfo(clz= SetSexActivity.class)
    MyIntentHandler gotoSetSex();

    /**
     * 设置页面
     */
    @ActivityInfo(clz= SetActivity.class)
    MyIntentHandler gotoSet();

    /**
     * 工作室(每日故事)的课
     */
    @ActivityInfo(clz= StudioActivity.class)
    MyIntentHandler gotoStudio(@Extra("message_data")String teacher_ids);

    /**
     * 工作室老师的地盘(每日故事)
     */
    @ActivityInfo(clz= StudioBuyActivity.class)
    MyIntentHandler gotoStudioBuy(@Extra("message_data")String teacher_ids, @Extra("live_type")int type);

    /**
     * Works like the two-argument gotoStudioBuy and also sends package details under
     * class_package_info; type stays a primitive int under live_type.
     */
    @ActivityInfo(clz= StudioBuyActivity.class)
    MyIntentHandler gotoStudioBuy(@Extra("message_data")String teacher_ids,@Extra("live_type")int type,@Extra("class_package_info")PackageDetailsReaponse packageDetailsReaponse);

    /**
     * Sends only the teacher ids, so live_type is absent here, unlike the two overloads above
     * where it is a required int.
     */
    @ActivityInfo(clz= StudioBuyActivity.class)
    MyIntentHandler gotoStudioBuy(@Extra("message_data")String teacher_ids);
    /**
     * 工作室每日故事订单
     */
    @ActivityInfo(clz = StudioOrderActivity.class)
    MyIntentHandler gotoStudioOrder();

    /**
     * 工作室每日故事课程回放
     */
    @ActivityInfo(clz = StudioPlayBackActivity.class)
    MyIntentHandler gotoStudioPlayBack();

    @ActivityInfo(clz = MoreTrailerActivity.class)
    MyIntentHandler gotoMoreTrailer();

    @ActivityInfo(clz = MorePlayBackActivity.class)
    MyIntentHandler gotoMorePlayBack();

    /**
     * The local DownloadItem goes under local_video_info, which mirrors
     * gotoVideoPlay(DownloadItem) for VODVideoPlayActivity.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("local_video_info") DownloadItem downloadItem);

    /**
     * 用户协议
     */
    @ActivityInfo(clz = AgreementActivity.class)
    MyIntentHandler gotoAgreement();

    /**
     * Sends a URL under message_data and an image under image_url with no type; the overloads
     * below add a String type and more extras.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String url, @Extra("image_url") String image_url);


    /**
     * 回放预告
     */
    @ActivityInfo(clz = MorePlayBackandTrailerActivity.class)
    MyIntentHandler gotoMorePlayBackandTrailer();

    /**
     * BannerActivity gets its URL under banner_url rather than message_data, plus a title under
     * banner_title.
     */
    @ActivityInfo(clz = BannerActivity.class)
    MyIntentHandler gotoBanner(@Extra("banner_url")String url,@Extra("banner_title") String title);

    /**
     * type is a String here, not the int that the VODVideoPlayActivity overloads put under the
     * same key.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String url, @Extra("image_url") String image_url, @Extra("type") String type);
    /**
     * Adds referid and two int positions, groupposition and childposition. image_url and type come
     * after the positions in the parameter list, so callers pass arguments in a different order
     * than in the other overloads, even though the keys are the same.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String url,@Extra("referid") String id, @Extra("groupposition") int groupPosition, @Extra("childposition") int childPosition, @Extra("image_url") String image_url, @Extra("type") String type);
    /**
     * Adds an int under interface_type and a String under teacher_id to the three-String form.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String url, @Extra("image_url") String image_url, @Extra("type") String type, @Extra("interface_type") int interface_type, @Extra("teacher_id") String teacher_id);
    /**
     * Equals the previous overload plus a Serializable under class_package_data. That key is
     * separate from class_package_info, which carries PackageDetailsReaponse in other methods.
     */
    @ActivityInfo(clz = VDVideoPlayActivity.class)
    MyIntentHandler gotoVDVideoPlay(@Extra("message_data") String url, @Extra("image_url") String image_url, @Extra("type") String type, @Extra("interface_type") int interface_type, @Extra("teacher_id") String teacher_id, @Extra("class_package_data") Serializable package_data);

    /**
     * Extends gotoTeacherMoreClass with a Serializable under class_package_data; the other three
     * extras keep the same keys and order.
     */
    @ActivityInfo(clz = TeacherMoreClassActivity.class)
    MyIntentHandler gotoTeacherMoreClass(@Extra("teacher_id") String teacher_id, @Extra("class_type") ArrayList<ClassTypeModel> list, @Extra("class_type_index") String index, @Extra("class_package_data")Serializable packageList);
}
