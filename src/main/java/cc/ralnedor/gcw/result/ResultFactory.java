/*
 * Turns a parsed JSON reply into a typed result object chosen by an integer code. The one static
 * method switches on the code, constructs the matching BaseResult subclass, and has that instance
 * fill itself through parseFromJson before breaking to a single return. Nothing is stored between
 * calls, and each matched case with a constructor makes its own new object. The mapping is
 * many-to-one: many codes reuse the same result class, and codes with no case come back as null,
 * so callers check the value and downcast to the class they expect for the code they sent.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and only a static method, so nothing passes from one call to the next through
 * this class; a default instance could be created but carries nothing.
 */
public class ResultFactory {
    /**
     * Returns a BaseResult that the caller downcasts to the concrete class for the code it passed.
     * The JSONObject is handed to the new instance's parseFromJson without change, so which keys
     * are read, and how missing or malformed keys are handled, is decided by each result class.
     * Any JSONException from that parser is not caught here; it leaves this method and the partly
     * filled object never reaches the caller. Example: createResult(obj, 62) constructs a
     * VideoDetailResult, parses obj into it, and returns it typed as BaseResult.
     */
    public static BaseResult createResult(JSONObject jsonObject, int i) throws JSONException {
        // Starts as null. A code with no matching case, such as 32, 59 or 123, skips every branch
        // and reaches the return with this value, so the caller receives null and no exception is
        // thrown.
        BaseResult baseResult = null;
        // The cases do not form a continuous range. Codes such as 32, 52, 59, 65 to 89, 123, 180,
        // 199, 217, 230 and 236 have no case, and there is no default branch. Because several
        // codes share one class, the class of the returned object alone does not reveal which code
        // produced it. The caller must keep track of the code itself.
        switch (i) {
            case 30:
                // Code 30 is the only code that yields an AppLoginResult.
                baseResult = new AppLoginResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 31:
                baseResult.parseFromJson(jsonObject);
                break;
            case 33:
                // Codes 33 and 90 both build a GainCoinResult, so one handler can read either
                // reply through the same fields.
                baseResult = new GainCoinResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 50:
                // From here on, many cases first keep a typed local and then assign it to
                // baseResult before parsing. Other cases assign the new object straight to
                // baseResult. Either way the same instance ends up in baseResult after
                // parseFromJson, so the two styles behave the same. Code 50 shares LoginResult
                // with code 160.
                LoginResult login = new LoginResult();
                baseResult = login;
                login.parseFromJson(jsonObject);
                break;
            case 51:
                // UserInfoResult is returned for codes 51, 176, 183 and 186. A change to how it
                // parses affects all four replies, not just this one.
                UserInfoResult userInfoResult = new UserInfoResult();
                baseResult = userInfoResult;
                userInfoResult.parseFromJson(jsonObject);
                break;
            case 53:
                // SendVcodeResult serves codes 53 and 170. A caller expecting it can get it from
                // either code.
                SendVcodeResult regVcodeResult = new SendVcodeResult();
                baseResult = regVcodeResult;
                regVcodeResult.parseFromJson(jsonObject);
                break;
            case 54:
                UserRegisterResult userRegisterResult = new UserRegisterResult();
                baseResult = userRegisterResult;
                userRegisterResult.parseFromJson(jsonObject);
                break;
            case 55:
                UserFindPasswdResult userPasswdResult = new UserFindPasswdResult();
                baseResult = userPasswdResult;
                userPasswdResult.parseFromJson(jsonObject);
                break;
            case 56:
                UserFollowResult userFollowResult = new UserFollowResult();
                baseResult = userFollowResult;
                userFollowResult.parseFromJson(jsonObject);
                break;
            case 57:
                UserInfoModifyResult userModifyResult = new UserInfoModifyResult();
                baseResult = userModifyResult;
                userModifyResult.parseFromJson(jsonObject);
                break;
            case 58:
                UserBindPhoneResult userBindPhoneResult = new UserBindPhoneResult();
                baseResult = userBindPhoneResult;
                userBindPhoneResult.parseFromJson(jsonObject);
                break;
            case 60:
                // Code 60 is the only code mapped to DownloadVideoInfoResult. Its audio
                // counterpart below is shared by codes 61 and 239.
                DownloadVideoInfoResult downloadVideoInfoResult = new DownloadVideoInfoResult();
                baseResult = downloadVideoInfoResult;
                downloadVideoInfoResult.parseFromJson(jsonObject);
                break;
            case 61:
                DownloadAudioInfoResult downloadAudioInfoResult = new DownloadAudioInfoResult();
                baseResult = downloadAudioInfoResult;
                downloadAudioInfoResult.parseFromJson(jsonObject);
                break;
            case 62:
                // VideoDetailResult is built for codes 62 and 241. VideoDetailMoreResult, further
                // down, is a separate class used by 219 and 244.
                VideoDetailResult videoDetailResult = new VideoDetailResult();
                baseResult = videoDetailResult;
                videoDetailResult.parseFromJson(jsonObject);
                break;
            case 63:
                // ShowCommentListResult is shared by codes 63 and 113, and ShowNewCommentResult in
                // the next case by codes 64 and 112. Both parsers must therefore accept replies
                // from either code in their pair.
                ShowCommentListResult showCommentListResult = new ShowCommentListResult();
                baseResult = showCommentListResult;
                showCommentListResult.parseFromJson(jsonObject);
                break;
            case 64:
                ShowNewCommentResult showNewCommentResult = new ShowNewCommentResult();
                baseResult = showNewCommentResult;
                showNewCommentResult.parseFromJson(jsonObject);
                break;
            case 90:
                baseResult = new GainCoinResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 110:
                // ShowListResult is the target for codes 110, 198 and 222.
                ShowListResult showListResult = new ShowListResult();
                baseResult = showListResult;
                showListResult.parseFromJson(jsonObject);
                break;
            case 111:
                ShowDetailResult showDetailResult = new ShowDetailResult();
                baseResult = showDetailResult;
                showDetailResult.parseFromJson(jsonObject);
                break;
            case 112:
                baseResult = new ShowNewCommentResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 113:
                baseResult = new ShowCommentListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 114:
                // ShowPraiseResult is produced for codes 114 and 240. The local's name is
                // unrelated to which codes reach it.
                ShowPraiseResult asianSquarePraiseResult = new ShowPraiseResult();
                baseResult = asianSquarePraiseResult;
                asianSquarePraiseResult.parseFromJson(jsonObject);
                break;
            case 115:
                ShowFavoriteResult showFavoriteResult = new ShowFavoriteResult();
                baseResult = showFavoriteResult;
                showFavoriteResult.parseFromJson(jsonObject);
                break;
            case 116:
                // ShowUploadImgTokenResult is produced for codes 116 and 193.
                baseResult = new ShowUploadImgTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 117:
                baseResult = new ShowNewResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 118:
                baseResult = new ShowListByTopicResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 119:
                baseResult = new ShowTopicBannerResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 120:
                baseResult = new ShowTopicDetailResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 121:
                // ShowTopicListResult handles codes 121, 126 and 228.
                baseResult = new ShowTopicListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 122:
                baseResult = new ShowDeleteResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 124:
                baseResult = new SearchHotWordResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 125:
                baseResult = new SearchSuggestResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 126:
                baseResult = new ShowTopicListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 127:
                ShowDetailPraiseListResult showDetailPraiseListResult = new ShowDetailPraiseListResult();
                baseResult = showDetailPraiseListResult;
                showDetailPraiseListResult.parseFromJson(jsonObject);
                break;
            case 128:
                // VideoCollectResult is reused by code 162, so a parser change here also reaches
                // that code.
                baseResult = new VideoCollectResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 129:
                baseResult = new VideoAlbumsubscribeResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 130:
                baseResult = new LetterChatSessionResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 131:
                baseResult = new LetterChatMessageResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 132:
                // LetterChatSendMessageResult answers codes 132, 169 and 227.
                baseResult = new LetterChatSendMessageResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 133:
                baseResult = new LetterChatPollUpdateSessionResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 134:
                baseResult = new LetterChatPollUpdateMessageResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 135:
                // ShowRecommentFollowResult is reused for codes 135, 211, 213 and 220.
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 136:
                // PushCidTokenResult is the most widely shared class among single-purpose cases.
                // Codes 136, 189, 191, 195, 201, 203, 209, 212, 229 and 254 all return it, so its
                // parseFromJson must cope with the reply shape of each of those ten codes.
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 137:
                baseResult = new HomeResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 138:
                // VideoListResult is returned for codes 138, 168 and 223.
                baseResult = new VideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 139:
                baseResult = new CommonMessageResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 140:
                baseResult = new VideoClassifyResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 141:
                baseResult = new CourseListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 142:
                baseResult = new CourseDetailResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 143:
                baseResult = new MessageListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 144:
                baseResult = new ExpertResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 145:
                baseResult = new ExpertListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 146:
                baseResult = new ExpertListMoreResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 147:
                // CourseVideoListResult covers codes 147, 153, 156 and 157. Code 148 and code 151
                // likewise share VideoRankDetailResult.
                baseResult = new CourseVideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 148:
                baseResult = new VideoRankDetailResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 149:
                baseResult = new HomeVideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 150:
                baseResult = new VideoRankResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 151:
                baseResult = new VideoRankDetailResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 152:
                baseResult = new RankResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 153:
                baseResult = new CourseVideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 154:
                baseResult = new VideoFriendLookListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 155:
                baseResult = new VideoRecommendResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 156:
                baseResult = new CourseVideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 157:
                baseResult = new CourseVideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 158:
                // DanceTeamResult is created for codes 158, 173 and 174.
                baseResult = new DanceTeamResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 159:
                baseResult = new DanceTeamListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 160:
                // Code 160 builds a LoginResult directly into baseResult, matching what code 50
                // produces through a typed local.
                baseResult = new LoginResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 161:
                // AudioListResult is returned for codes 161, 192, 196 and 253.
                // MineAudioListResult, used by code 234, is a different class.
                baseResult = new AudioListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 162:
                baseResult = new VideoCollectResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 163:
                baseResult = new FlowerGiveResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 164:
                baseResult = new FlowerRankResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 165:
                baseResult = new SignInfoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 166:
                baseResult = new SignResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 167:
                baseResult = new DanceTeamInviteResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 168:
                baseResult = new VideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 169:
                baseResult = new LetterChatSendMessageResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 170:
                baseResult = new SendVcodeResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 171:
                // Codes 171 and 172 both yield DanceTeamSearchResult.
                baseResult = new DanceTeamSearchResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 172:
                baseResult = new DanceTeamSearchResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 173:
                baseResult = new DanceTeamResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 174:
                baseResult = new DanceTeamResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 175:
                baseResult = new DanceTeamApplyResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 176:
                baseResult = new UserInfoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 177:
                baseResult = new DanceTeamCreateAddressResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 178:
                baseResult = new DanceTeamMemberDeleteResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 179:
                // LetterChatGroupNoticeResult is shared by codes 179 and 190.
                baseResult = new LetterChatGroupNoticeResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 181:
                // DanceTeamLearnVideoResult is built for codes 181, 182 and 185. Code 180, between
                // them, has no case and returns null.
                baseResult = new DanceTeamLearnVideoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 182:
                baseResult = new DanceTeamLearnVideoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 183:
                baseResult = new UserInfoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 184:
                baseResult = new DanceTeamApplyDealResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 185:
                baseResult = new DanceTeamLearnVideoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 186:
                baseResult = new UserInfoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 187:
                // Codes 187 and 188 both map to MallCheckstandResult.
                baseResult = new MallCheckstandResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 188:
                baseResult = new MallCheckstandResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 189:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 190:
                baseResult = new LetterChatGroupNoticeResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 191:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 192:
                baseResult = new AudioListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 193:
                baseResult = new ShowUploadImgTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 194:
                // RecordSuccessResult is produced here for code 194 and again for codes 232 and
                // 233 further down.
                baseResult = new RecordSuccessResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 195:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 196:
                baseResult = new AudioListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 197:
                baseResult = new LabelDetailResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 198:
                baseResult = new ShowListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 200:
                baseResult = new ArticleLabelListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 201:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 202:
                baseResult = new HomeHistoryDeleteResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 203:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 204:
                baseResult = new LabelSearchSuggestResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 205:
                baseResult = new DiscoverListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 206:
                baseResult = new LabelFollowResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 207:
                baseResult = new LabelListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 208:
                baseResult = new UserIdentityResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 209:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 210:
                baseResult = new UserInfoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 211:
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 212:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 213:
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 214:
                baseResult = new DiscoverCategoryListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 215:
                baseResult = new VideoUrlResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 216:
                baseResult = new ShareResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 218:
                baseResult = new CommonInfoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 219:
                // VideoDetailMoreResult is reused for code 244.
                baseResult = new VideoDetailMoreResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 220:
                baseResult = new ShowRecommentFollowResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 221:
                baseResult = new UserZoneResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 222:
                baseResult = new ShowListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 223:
                baseResult = new VideoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 224:
                baseResult = new PhotoListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 225:
                baseResult = new UserChangePhoneResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 226:
                baseResult = new MessageOfficialResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 227:
                baseResult = new LetterChatSendMessageResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 228:
                baseResult = new ShowTopicListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 229:
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 231:
                baseResult = new CheckUpdateResult();
                baseResult.parseFromJson(jsonObject);
                break;
            // Codes 232 and 233 share one body by fall-through. The label for 232 has no
            // statements of its own, so control runs on into the RecordSuccessResult construction.
            // Putting a statement or break under 232 would separate the two codes.
            case 232:
            case 233:
                baseResult = new RecordSuccessResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 234:
                baseResult = new MineAudioListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 235:
                baseResult = new LabelRecommendResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 237:
                baseResult = new CaptureInfoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 238:
                // MineListResult is the class returned for the most codes: 238, 242, 243, 245,
                // 247, 248, 249, 251 and 252. Any change to its parsing must hold for the reply of
                // each of these nine codes.
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 239:
                baseResult = new DownloadAudioInfoResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 240:
                baseResult = new ShowPraiseResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 241:
                baseResult = new VideoDetailResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 242:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 243:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 244:
                baseResult = new VideoDetailMoreResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 245:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 246:
                baseResult = new ShowRankListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 247:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 248:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 249:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 250:
                baseResult = new CourseTaskResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 251:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 252:
                baseResult = new MineListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 253:
                baseResult = new AudioListResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 254:
                // Supporting a new code means adding a case that assigns a new instance to
                // baseResult before calling parseFromJson. A code left out of the switch returns
                // null rather than raising an error, so a missing mapping shows up only when the
                // caller uses the result.
                baseResult = new PushCidTokenResult();
                baseResult.parseFromJson(jsonObject);
                break;
            case 2500:
            case 2501:
            case 2502:
                baseResult.parseFromJson(jsonObject);
                break;
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
                baseResult.parseFromJson(jsonObject);
                break;
        }
        // Every break leads to this one exit. The value returned is whatever the matched case
        // stored in baseResult, or null for a code with no case.
        return baseResult;
    }
}
