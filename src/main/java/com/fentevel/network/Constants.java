/*
 * Relative endpoint paths for the server API, grouped by their leading path segment. None of them
 * includes a scheme or host, so callers must join each one to a base URL before making a request.
 * Changing a string changes the server route that is called.
 */
package com.fentevel.network;

public class Constants {
    /**
     * Paths under /Mbr used before or during sign-in: version check, account info, account
     * creation, calling-code lookup and login.
     */
    public static final String GetVersionUrl = "/Mbr/VersionCheck";
    public static final String GetIshootInfoUrl = "/Mbr/iShootMbrInfo";
    public static final String JoinUrl = "/Mbr/CreateMbr";
    public static final String GetPhoneCodeUrl = "/Mbr/CountryCallingCodes";
    public static final String LoginUrl = "/Mbr/Login";

    /**
     * Listing endpoints for fields and spots.
     */
    public static final String GetContentListUrl = "/Field/List";
    public static final String GetSpotListUrl = "/Spot/List";

    /**
     * Endpoints used after sign-in, mixing the /Mbr, /Shooting, /Frd, /Grp, /Point and /FindMe
     * prefixes. The exact spelling and case of each segment form part of the route.
     */
    public static final String GetUserInfoUrl = "/Mbr/MbrInfo";
    public static final String DelShootingUrl = "/Shooting/DelShooting";
    public static final String ReShootingUrl = "/Shooting/ReShooting";
    public static final String SetFavList = "/Mbr/ToggleFavor";
    public static final String GetContentDetailUrl = "/Shooting/ShootingInfo";
    public static final String GetContentFileUrl = "/Shooting/FileList";
    public static final String GetCommentUrl = "/Shooting/Reply";
    /**
     * The "_V2" suffix is part of the route string itself, so removing it targets a different
     * endpoint.
     */
    public static final String GetFileLinkUrl = "/Shooting/FileLink_V2";
    public static final String GetFrViewListUrl = "/Shooting/VwFrdLst";
    public static final String GetFriendUrl = "/Frd/FrdList";
    public static final String GetProfileUrl = "/Frd/GetProfile";
    public static final String SetInviteFrAllUrl ="/Frd/InviteFrd";
    public static final String SetFriendStUrl = "/Frd/FrdAction";
    public static final String SetIntroductionUrl = "/Mbr/SetIntroduction";
    public static final String SetGroupUrl = "/Grp/AddGrpbyFrd";
    public static final String GetGroupListUrl = "/Grp/GrpList";
    public static final String UploadCommentUrl = "/Shooting/AddReply";
    public static final String SendActivityUrl = "/Frd/AddFrdActivity";
    public static final String GetAllFrdLstUrl = "/Frd/ALLFrdLst";
    public static final String GetPrevSendShareFriendListUrl = "/Frd/ShootingFrdShareLst";
    public static final String ShareContentUrl = "/Frd/InviteShare";
    public static final String SetDelRplyUrl = "/Shooting/DelRply";
    public static final String GetRequestActivityUrl = "/Mbr/RequestActivity";
    public static final String ActivityHstryUrl = "/Mbr/ActivityHstry";
    public static final String SetNotiUrl = "/Mbr/EditMbrShootingNoti";
    public static final String GetThumbListUrl = "/Shooting/ImgLst";
    public static final String SetThumbUrl = "/Shooting/SetMainImg";
    public static final String GetFriendReqCntUrl = "/Frd/ReqFrdCnt";
    public static final String GetReplayUrl = "/Shooting/GetLastPlay";
    public static final String SetFeelUrl = "/Mbr/RegFeel";
    public static final String GetProFriendUrl = "/Frd/PropFrdList";
    public static final String GetMbrPointUrl = "/Point/GetMbrPnt";
    public static final String BuyProductUrl = "/Point/UsePntForPrdt";
    public static final String MyActHstryUrl = "/Mbr/MyActHstry";
    public static final String PlayTimeUrl = "/Shooting/PlayTime";
    public static final String FindMediaUrl = "/FindMe/Request";
    public static final String GetSrchWordUrl = "/FindMe/GetSrchWord";
    public static final String FindItUrl = "/FindMe/FoundIt";
    public static final String ConfirmMediaUrl ="/FindMe/Confirm";
    public static final String GetBoardListUrl = "/Mbr/GetBoardLst";
    public static final String SetContentViewUrl = "/Shooting/SetOpenSect";
    public static final String SetDevLanguageUrl ="/Mbr/SetDevLanguage";
    /**
     * The shoot upload route is under the /Shoot prefix, not /Shooting like the other shooting
     * paths.
     */
    public static final String UploadShootURL2 = "/Shoot/Shoot_V2";

}
