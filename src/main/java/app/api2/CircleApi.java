/*
 * Declares the Retrofit endpoints of the circle API, each addressed by a "?r=Route" path relative
 * to the Retrofit base URL. GET endpoints take the encoded envelope as the "req" query value, the
 * form ApiRequests.encodeRequest produces. Multipart POST endpoints take a part map, the form
 * ApiRequests.buildMultipartParams produces. Most return RxJava Observables; seven return Retrofit
 * Calls, which run only when executed or enqueued. The default methods at the end forward other
 * names to the annotated endpoints and add no logic of their own.
 */
package app.api2;

import com.velrivex.common.MeetOpusList;
import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.MergeUserData;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SearchData;
import com.velrivex.common.bean.SearchTopicData;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.aliyun.AliyunInfo;
import com.velrivex.common.bean.circle.ThreadDetailBean;
import com.velrivex.common.bean.circle.ThreadReplyData;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.common.bean.exercise.ExerciseDetailList;
import com.velrivex.common.bean.formation.FormationDetailInfo;
import com.velrivex.common.bean.mine.BlockListInfo;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.bean.mine.CollectionThreadInfo;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.bean.mine.MineData;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.bean.news.FansBean;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.common.bean.ta.TaInfo;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.bean.topic.TopicDetail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Article/Like and Article/Dislike each have a multipart and a GET form. Friend/Follow is declared
 * with String and Object payloads, and Friend/GetFanList with FansBean and FollowListInfo items.
 * CacheWhitelist matches the "r" value exactly, so a whitelisted route must be spelled as in these
 * paths.
 */
public interface CircleApi {
    // 获取 AppUiConfig
    @GET("?r=AppUiConfig/Params")
    Call<BaseModel<AppUiConfig>> getAppUiConfig(@Query("req") String req);

    // 获取合并用户信息
    @GET("?r=OAuth/ReLoginWithDiff")
    Call<BaseModel<MergeUserData>> reLoginWithDiff(@Query("req") String req);

    // 获取阿里云 OSS Token
    @GET("?r=Common/AliyunOSSToken")
    Call<BaseModel<AliyunInfo>> getAliyunToken(@Query("req") String req);

    // 获取阿里云上传状态
    @GET("?r=common/AliyunUploadStatus")
    Call<BaseModel<String>> getAliyunUploadStatus(@Query("req") String req);

    // 创建Post
    @Multipart
    @POST("?r=quanThread/createPost")
    Call<BaseModel<Object>> createPost(@PartMap Map<String, RequestBody> params);

    // 搜索用户
    @Multipart
    @POST("?r=search/user")
    Observable<BaseModel<SearchData>> searchUsers(@PartMap Map<String, RequestBody> params);

    // 搜索话题
    @Multipart
    @POST("?r=search/topic")
    Observable<BaseModel<SearchTopicData>> searchTopics(@PartMap Map<String, RequestBody> params);

    // 获取圈子主题标题列表
    @GET("?r=Topic/GetTitleList")
    Observable<BaseModel<RecommendTopicData>> getTopicTitles(@Query("req") String req);

    // 获取用户详情
    @GET("?r=UserVisitor/MasterDetail")
    Observable<BaseModel<TaInfo>> getTaDetail(@Query("req") String req);

    // 获取粉丝列表
    @GET("?r=Friend/GetFanList")
    Observable<BaseModel<List<FansBean>>> getFanList(@Query("req") String req);

    // 删除动态
    @Multipart
    @POST("?r=article/destroy")
    Observable<BaseModel<String>> deleteArticle(@PartMap Map<String, RequestBody> params);

    // 编辑用户信息
    @Multipart
    @POST("?r=User/EditUserInfo")
    Observable<BaseModel<Object>> editUserInfo(@PartMap Map<String, RequestBody> params);

    // 取消关注
    @GET("?r=Friend/UnFollow")
    Observable<BaseModel<String>> unfollow(@Query("req") String req);

    // 获取动态详情
    @Multipart
    @POST("?r=article/detailPage")
    Observable<BaseModel<ArticleDetailData>> getArticleDetailPage(@PartMap Map<String, RequestBody> params);

    // 点赞动态
    @Multipart
    @POST("?r=Article/Like")
    Observable<BaseModel<String>> likeArticle(@PartMap Map<String, RequestBody> params);

    // 点赞动态
    @GET("?r=Article/Like")
    Observable<BaseModel<String>> getArticleLike(@Query("req") String req);

    // 收藏动态
    @Multipart
    @POST("?r=Article/Favorite")
    Observable<BaseModel<String>> favoriteArticle(@PartMap Map<String, RequestBody> params);

    // 删除通知
    @Multipart
    @POST("?r=notice/delNotice")
    Observable<BaseModel<Object>> deleteNotice(@PartMap Map<String, RequestBody> params);

    // 系统消息列表
    @GET("?r=Notice/systemSmsList")
    Observable<BaseModel<List<SystemMsgInfo>>> getSystemMessages(@Query("req") String req);

    // 获取未读消息数量
    @GET("?r=notice/unreadCount")
    Call<BaseModel<NoticeCountData>> getUnreadCount(@Query("req") String req);

    // 点赞列表
    @GET("?r=notice/aboutLikeList")
    Observable<BaseModel<List<LikeAndCmtBean>>> getAboutLikeList(@Query("req") String req);

    // 评论列表
    @GET("?r=notice/aboutCommentList")
    Observable<BaseModel<List<LikeAndCmtBean>>> getAboutCommentList(@Query("req") String req);

    // 负面反馈
    @Multipart
    @POST("?r=Article/Dislike")
    Observable<BaseModel<String>> dislikeArticle(@PartMap Map<String, RequestBody> params);

    // 解封
    @Multipart
    @POST("?r=User/UnBlock")
    Observable<BaseModel<Object>> unblockUser(@PartMap Map<String, RequestBody> params);

    // 屏蔽用户
    @Multipart
    @POST("?r=User/AtBlock")
    Observable<BaseModel<Object>> blockUser(@PartMap Map<String, RequestBody> params);

    // 推荐动态列表
    @GET("?r=Article/RecommendArticle")
    Observable<BaseModel<List<ArticleDetailInfo>>> getRecommendedArticles(@Query("req") String req);

    // 负面反馈
    @GET("?r=Article/Dislike")
    Observable<BaseModel<String>> getArticleDislike(@Query("req") String req);

    // 动态列表
    @Multipart
    @POST("?r=article/friendsTimeline")
    Observable<BaseModel<ArrayList<ArticleDetailInfo>>> getFriendsTimeline(@PartMap Map<String, RequestBody> params);

    // 活动文章列表
    @GET("?r=activity/activity/GetArticleListByTopic")
    Observable<BaseModel<ExerciseDetailList>> getExerciseArticleList(@Query("req") String req);

    // 获取我的点赞列表
    @GET("?r=Article/MyLove")
    Observable<BaseModel<MineLikeData>> getMyLikes(@Query("req") String req);

    // 获取屏蔽列表
    @GET("?r=User/BlockList")
    Observable<BaseModel<BlockListInfo>> getBlockList(@Query("req") String req);

    // 获取主页数据
    @GET("?r=UiMine/Index")
    Observable<BaseModel<MineData>> getMineData(@Query("req") String req);

    // 发布回复
    @Multipart
    @POST("?r=quanThread/createReply")
    Observable<BaseModel<Object>> createReply(@PartMap Map<String, RequestBody> params);

    // 话题详情
    @GET("?r=Topic/Detail")
    Observable<BaseModel<TopicDetail>> getTopicDetail(@Query("req") String req);

    // 话题下的作品列表
    @GET("?r=Topic/GetListByTopic")
    Observable<BaseModel<List<OpusListInfo>>> getTopicOpusList(@Query("req") String req);

    // 话题列表
    @GET("?r=quanThread/threadList")
    Observable<BaseModel<ArrayList<ThreadDetailInfo>>> getThreadList(@Query("req") String req);

    // 推荐圈子列表
    @Multipart
    @POST("?r=recflow/recflow/list")
    Observable<BaseModel<MeetOpusList>> getRecommendedOpusList(@PartMap Map<String, RequestBody> params);

    // 关注
    @GET("?r=Friend/Follow")
    Observable<BaseModel<String>> follow(@Query("req") String req);

    // 关注
    @GET("?r=Friend/Follow")
    Observable<BaseModel<Object>> followUser(@Query("req") String req);

    // 帖子列表
    @GET("?r=quanThread/PostThreadList")
    Observable<BaseModel<ThreadReplyData>> getPostThreadList(@Query("req") String req);

    // 发表评论
    @Multipart
    @POST("?r=articleCmt/create")
    Observable<BaseModel<ArticleCmtInfo>> createComment(@PartMap Map<String, RequestBody> params);

    // 文章评论列表
    @GET("?r=Article/CommentList")
    Observable<BaseModel<List<ArticleCmtInfo>>> getArticleComments(@Query("req") String req);

    // 文章删除我的评论
    @Multipart
    @POST("?r=articleCmt/destroy")
    Observable<BaseModel<Object>> deleteComment(@PartMap Map<String, RequestBody> params);

    // 获取活动详情
    @GET("?r=activity/activity/GetDetail")
    Observable<BaseModel<ExerciseDetail>> getExerciseDetail(@Query("req") String req);

    // 创建动态
    @Multipart
    @POST("?r=article/create")
    Call<BaseModel<ArticleDetailInfo>> createArticle(@PartMap Map<String, RequestBody> params);

    // 帖子回复列表
    @GET("?r=quanThread/getReplyList")
    Observable<BaseModel<ArrayList<ThreadReplyInfo>>> getThreadReplyList(@Query("req") String req);

    // 阵型详情
    @GET("?r=lts/inner/Material/FormationDetail")
    Observable<BaseModel<FormationDetailInfo>> getFormationDetail(@Query("req") String req);

    // 帖子详情
    @GET("?r=quanThread/detailPages")
    Observable<BaseModel<ThreadDetailBean>> getThreadDetail(@Query("req") String req);

    // 城市列表
    @GET("?r=common/getCityList")
    Observable<BaseModel<ArrayList<CityInfo>>> getCityList(@Query("req") String req);

    // 我的动态列表
    @GET("?r=Article/MyTimeline")
    Observable<BaseModel<ArrayList<ArticleDetailInfo>>> getMyTimeline(@Query("req") String req);

    // 用户我的圈子列表
    @GET("?r=quanThread/myThreads")
    Observable<BaseModel<ArrayList<CollectionThreadInfo>>> getMyThreads(@Query("req") String req);

    // 用户我的收藏列表
    @GET("?r=quanThread/CollectList")
    Observable<BaseModel<ArrayList<CollectionThreadInfo>>> getCollectList(@Query("req") String req);

    // 关注列表
    @GET("?r=Friend/GetFriendList")
    Observable<BaseModel<ArrayList<FollowListInfo>>> getFriendList(@Query("req") String req);

    // 粉丝列表
    @GET("?r=Friend/GetFanList")
    Observable<BaseModel<ArrayList<FollowListInfo>>> getFollowerList(@Query("req") String req);

    // 用户收藏话题
    @GET("?r=quanThread/CollectThread")
    Observable<BaseModel<String>> collectThread(@Query("req") String req);

    // 用户取消收藏话题
    @GET("?r=quanThread/CancelCollect")
    Observable<BaseModel<String>> cancelCollect(@Query("req") String req);

    // 话题置顶
    @GET("?r=quanThread/setTop")
    Observable<BaseModel<String>> setTopThread(@Query("req") String req);

    // 删除话题
    @GET("?r=quanThread/destroy")
    Observable<BaseModel<String>> deleteThread(@Query("req") String req);

    // 举报话题
    @GET("?r=quanThread/report")
    Observable<BaseModel<String>> reportThread(@Query("req") String req);

    // 移除粉丝
    @Multipart
    @POST("?r=Friend/RmFan")
    Observable<BaseModel<Object>> removeFan(@PartMap Map<String, RequestBody> params);

    // 话题暂停回复
    @GET("?r=quanThread/stopPost")
    Observable<BaseModel<String>> stopPost(@Query("req") String req);

    // 访问文章
    @GET("?r=Article/Visit")
    Observable<BaseModel<Object>> visitArticle(@Query("req") String req);

    // 删除相册图片
    @Multipart
    @POST("?r=UserDefaultAlbum/DelImg")
    Observable<BaseModel<Object>> deleteAlbumImage(@PartMap Map<String, RequestBody> params);

    // 添加相册图片
    @Multipart
    @POST("?r=UserDefaultAlbum/AddImg")
    Observable<BaseModel<Object>> addAlbumImage(@PartMap Map<String, RequestBody> params);

    // 首页顶部banner图
    @GET("?r=homePage/getBanner")
    Observable<BaseModel<HomePageBanner>> getHomeBanner(@Query("req") String req);

    // The names the callers use for the endpoints above.
    default Call<BaseModel<MergeUserData>> mergeUser(String req) { return reLoginWithDiff(req); }
    /**
     * Same request as getAliyunToken: a GET to Common/AliyunOSSToken, returned as a Call.
     */
    default Call<BaseModel<AliyunInfo>> getAliyunInfo(String req) { return getAliyunToken(req); }
    /**
     * Forwards to getAliyunUploadStatus, a GET to common/AliyunUploadStatus whose payload is a
     * String.
     */
    default Call<BaseModel<String>> reportUploadLog(String req) { return getAliyunUploadStatus(req); }
    /**
     * Multipart article/create through createArticle. As a Call, it yields the created
     * ArticleDetailInfo only after execute or enqueue.
     */
    default Call<BaseModel<ArticleDetailInfo>> postOpus(Map<String, RequestBody> p) { return createArticle(p); }
    /**
     * GET form of Article/Like through getArticleLike; likeOpus posts the multipart form of the
     * same route.
     */
    default Observable<BaseModel<String>> like(String req) { return getArticleLike(req); }
    /**
     * GET form of Article/Dislike through getArticleDislike; dislikeOpus posts the same route as
     * multipart.
     */
    default Observable<BaseModel<String>> unlike(String req) { return getArticleDislike(req); }
    /**
     * Multipart articleCmt/create through createComment, answering with the new comment as
     * ArticleCmtInfo.
     */
    default Observable<BaseModel<ArticleCmtInfo>> addComment(Map<String, RequestBody> p) { return createComment(p); }
    /**
     * Identical to addComment: both forward to createComment, so a change there affects both
     * names.
     */
    default Observable<BaseModel<ArticleCmtInfo>> addArticleComment(Map<String, RequestBody> p) { return createComment(p); }
    /**
     * Multipart articleCmt/destroy through deleteComment; the payload is left untyped as Object.
     */
    default Observable<BaseModel<Object>> deleteArticleComment(Map<String, RequestBody> p) { return deleteComment(p); }
    /**
     * GET Friend/Follow through followUser, with an Object payload rather than the String that
     * follow declares for the same route.
     */
    default Observable<BaseModel<Object>> addFollow(String req) { return followUser(req); }
    /**
     * GET Friend/UnFollow through unfollow; unfollowUser forwards to the same method.
     */
    default Observable<BaseModel<String>> cancelFollow(String req) { return unfollow(req); }
    /**
     * Another name for unfollow, sending the same GET Friend/UnFollow.
     */
    default Observable<BaseModel<String>> unfollowUser(String req) { return unfollow(req); }
    /**
     * Multipart User/UnBlock through unblockUser; blockUser posts the matching User/AtBlock route.
     */
    default Observable<BaseModel<Object>> cancelBlockUser(Map<String, RequestBody> p) { return unblockUser(p); }
    /**
     * Multipart Friend/RmFan through removeFan.
     */
    default Observable<BaseModel<Object>> deleteFan(Map<String, RequestBody> p) { return removeFan(p); }
    /**
     * Multipart UserDefaultAlbum/AddImg through addAlbumImage; deleteMedia posts the matching
     * DelImg route.
     */
    default Observable<BaseModel<Object>> addMedia(Map<String, RequestBody> p) { return addAlbumImage(p); }
    /**
     * Multipart UserDefaultAlbum/DelImg through deleteAlbumImage.
     */
    default Observable<BaseModel<Object>> deleteMedia(Map<String, RequestBody> p) { return deleteAlbumImage(p); }
    /**
     * Multipart article/destroy through deleteArticle, with a String payload.
     */
    default Observable<BaseModel<String>> deleteOpus(Map<String, RequestBody> p) { return deleteArticle(p); }
    /**
     * Multipart form of Article/Like through likeArticle, whereas like sends the encoded envelope
     * as a GET query.
     */
    default Observable<BaseModel<String>> likeOpus(Map<String, RequestBody> p) { return likeArticle(p); }
    /**
     * Multipart form of Article/Dislike through dislikeArticle; the method unlike sends the GET
     * form.
     */
    default Observable<BaseModel<String>> dislikeOpus(Map<String, RequestBody> p) { return dislikeArticle(p); }
    /**
     * Multipart notice/delNotice through deleteNotice.
     */
    default Observable<BaseModel<Object>> deleteSystemMsg(Map<String, RequestBody> p) { return deleteNotice(p); }
    /**
     * GET Notice/systemSmsList through getSystemMessages, yielding a list of SystemMsgInfo.
     */
    default Observable<BaseModel<List<SystemMsgInfo>>> getSystemMsgList(String req) { return getSystemMessages(req); }
    /**
     * GET Topic/GetTitleList through getTopicTitles; getRecommendTopics forwards to the same
     * method.
     */
    default Observable<BaseModel<RecommendTopicData>> fetchRecommendTopics(String req) { return getTopicTitles(req); }
    /**
     * Another name for the Topic/GetTitleList call, identical to fetchRecommendTopics.
     */
    default Observable<BaseModel<RecommendTopicData>> getRecommendTopics(String req) { return getTopicTitles(req); }
    /**
     * With a String argument, getArticleList sends GET Article/RecommendArticle. The part-map
     * overload posts article/friendsTimeline instead. Java picks between them by argument type,
     * and both routes are on CacheWhitelist.
     */
    default Observable<BaseModel<List<ArticleDetailInfo>>> getArticleList(String req) { return getRecommendedArticles(req); }
    /**
     * Part-map overload of getArticleList: multipart article/friendsTimeline through
     * getFriendsTimeline, returning an ArrayList rather than a List.
     */
    default Observable<BaseModel<ArrayList<ArticleDetailInfo>>> getArticleList(Map<String, RequestBody> p) { return getFriendsTimeline(p); }
    /**
     * GET quanThread/CollectList through getCollectList.
     */
    default Observable<BaseModel<ArrayList<CollectionThreadInfo>>> getCollectionList(String req) { return getCollectList(req); }
    /**
     * GET quanThread/myThreads through getMyThreads, not CollectList, though it shares the
     * CollectionThreadInfo item type with getCollectionList.
     */
    default Observable<BaseModel<ArrayList<CollectionThreadInfo>>> getTypedCollectionList(String req) { return getMyThreads(req); }
    /**
     * GET Friend/GetFanList through getFanList, parsed as FansBean items.
     */
    default Observable<BaseModel<List<FansBean>>> getFansList(String req) { return getFanList(req); }
    /**
     * GET Friend/GetFriendList through getFriendList.
     */
    default Observable<BaseModel<ArrayList<FollowListInfo>>> getFollowList(String req) { return getFriendList(req); }
    /**
     * GET Friend/GetFanList through getFollowerList: the same route getFansList uses, parsed as
     * FollowListInfo items.
     */
    default Observable<BaseModel<ArrayList<FollowListInfo>>> getTypedFollowList(String req) { return getFollowerList(req); }
    /**
     * GET Article/MyLove through getMyLikes.
     */
    default Observable<BaseModel<MineLikeData>> getLikeList(String req) { return getMyLikes(req); }
    /**
     * Multipart article/detailPage through getArticleDetailPage, returning ArticleDetailData.
     */
    default Observable<BaseModel<ArticleDetailData>> getOpusDetail(Map<String, RequestBody> p) { return getArticleDetailPage(p); }
    /**
     * GET quanThread/threadList through getThreadList.
     */
    default Observable<BaseModel<ArrayList<ThreadDetailInfo>>> getOpusList(String req) { return getThreadList(req); }
    /**
     * GET UserVisitor/MasterDetail through getTaDetail. The route is whitelisted, so a successful
     * reply is stored on disk for later flagged requests.
     */
    default Observable<BaseModel<TaInfo>> getTaInfo(String req) { return getTaDetail(req); }
    /**
     * GET quanThread/getReplyList through getThreadReplyList.
     */
    default Observable<BaseModel<ArrayList<ThreadReplyInfo>>> getThreadReplies(String req) { return getThreadReplyList(req); }
    /**
     * GET Topic/GetListByTopic through getTopicOpusList.
     */
    default Observable<BaseModel<List<OpusListInfo>>> getTopicList(String req) { return getTopicOpusList(req); }
    /**
     * Multipart quanThread/createReply through createReply.
     */
    default Observable<BaseModel<Object>> replyThread(Map<String, RequestBody> p) { return createReply(p); }
    /**
     * GET Article/Visit through visitArticle.
     */
    default Observable<BaseModel<Object>> reportArticleVisits(String req) { return visitArticle(req); }
    /**
     * Multipart User/EditUserInfo through editUserInfo; postInfo forwards to the same method.
     */
    default Observable<BaseModel<Object>> updateUserInfo(Map<String, RequestBody> p) { return editUserInfo(p); }
    /**
     * Another name for the User/EditUserInfo call, identical to updateUserInfo.
     */
    default Observable<BaseModel<Object>> postInfo(Map<String, RequestBody> p) { return editUserInfo(p); }
}
