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

import io.reactivex.m_2;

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
    m_2<BaseModel<SearchData>> searchUsers(@PartMap Map<String, RequestBody> params);

    // 搜索话题
    @Multipart
    @POST("?r=search/topic")
    m_2<BaseModel<SearchTopicData>> searchTopics(@PartMap Map<String, RequestBody> params);

    // 获取圈子主题标题列表
    @GET("?r=Topic/GetTitleList")
    m_2<BaseModel<RecommendTopicData>> getTopicTitles(@Query("req") String req);

    // 获取用户详情
    @GET("?r=UserVisitor/MasterDetail")
    m_2<BaseModel<TaInfo>> getTaDetail(@Query("req") String req);

    // 获取粉丝列表
    @GET("?r=Friend/GetFanList")
    m_2<BaseModel<List<FansBean>>> getFanList(@Query("req") String req);

    // 删除动态
    @Multipart
    @POST("?r=article/destroy")
    m_2<BaseModel<String>> deleteArticle(@PartMap Map<String, RequestBody> params);

    // 编辑用户信息
    @Multipart
    @POST("?r=User/EditUserInfo")
    m_2<BaseModel<Object>> editUserInfo(@PartMap Map<String, RequestBody> params);

    // 取消关注
    @GET("?r=Friend/UnFollow")
    m_2<BaseModel<String>> unfollow(@Query("req") String req);

    // 获取动态详情
    @Multipart
    @POST("?r=article/detailPage")
    m_2<BaseModel<ArticleDetailData>> getArticleDetailPage(@PartMap Map<String, RequestBody> params);

    // 点赞动态
    @Multipart
    @POST("?r=Article/Like")
    m_2<BaseModel<String>> likeArticle(@PartMap Map<String, RequestBody> params);

    // 点赞动态
    @GET("?r=Article/Like")
    m_2<BaseModel<String>> getArticleLike(@Query("req") String req);

    // 删除通知
    @Multipart
    @POST("?r=notice/delNotice")
    m_2<BaseModel<Object>> deleteNotice(@PartMap Map<String, RequestBody> params);

    // 系统消息列表
    @GET("?r=Notice/systemSmsList")
    m_2<BaseModel<List<SystemMsgInfo>>> getSystemMessages(@Query("req") String req);

    // 获取未读消息数量
    @GET("?r=notice/unreadCount")
    Call<BaseModel<NoticeCountData>> getUnreadCount(@Query("req") String req);

    // 点赞列表
    @GET("?r=notice/aboutLikeList")
    m_2<BaseModel<List<LikeAndCmtBean>>> getAboutLikeList(@Query("req") String req);

    // 评论列表
    @GET("?r=notice/aboutCommentList")
    m_2<BaseModel<List<LikeAndCmtBean>>> getAboutCommentList(@Query("req") String req);

    // 负面反馈
    @Multipart
    @POST("?r=Article/Dislike")
    m_2<BaseModel<String>> dislikeArticle(@PartMap Map<String, RequestBody> params);

    // 解封
    @Multipart
    @POST("?r=User/UnBlock")
    m_2<BaseModel<Object>> unblockUser(@PartMap Map<String, RequestBody> params);

    // 屏蔽用户
    @Multipart
    @POST("?r=User/AtBlock")
    m_2<BaseModel<Object>> blockUser(@PartMap Map<String, RequestBody> params);

    // 推荐动态列表
    @GET("?r=Article/RecommendArticle")
    m_2<BaseModel<List<ArticleDetailInfo>>> getRecommendedArticles(@Query("req") String req);

    // 负面反馈
    @GET("?r=Article/Dislike")
    m_2<BaseModel<String>> getArticleDislike(@Query("req") String req);

    // 动态列表
    @Multipart
    @POST("?r=article/friendsTimeline")
    m_2<BaseModel<ArrayList<ArticleDetailInfo>>> getFriendsTimeline(@PartMap Map<String, RequestBody> params);

    // 活动文章列表
    @GET("?r=activity/activity/GetArticleListByTopic")
    m_2<BaseModel<ExerciseDetailList>> getExerciseArticleList(@Query("req") String req);

    // 获取我的点赞列表
    @GET("?r=Article/MyLove")
    m_2<BaseModel<MineLikeData>> getMyLikes(@Query("req") String req);

    // 获取屏蔽列表
    @GET("?r=User/BlockList")
    m_2<BaseModel<BlockListInfo>> getBlockList(@Query("req") String req);

    // 获取主页数据
    @GET("?r=UiMine/Index")
    m_2<BaseModel<MineData>> getMineData(@Query("req") String req);

    // 发布回复
    @Multipart
    @POST("?r=quanThread/createReply")
    m_2<BaseModel<Object>> createReply(@PartMap Map<String, RequestBody> params);

    // 话题详情
    @GET("?r=Topic/Detail")
    m_2<BaseModel<TopicDetail>> getTopicDetail(@Query("req") String req);

    // 话题下的作品列表
    @GET("?r=Topic/GetListByTopic")
    m_2<BaseModel<List<OpusListInfo>>> getTopicOpusList(@Query("req") String req);

    // 话题列表
    @GET("?r=quanThread/threadList")
    m_2<BaseModel<ArrayList<ThreadDetailInfo>>> getThreadList(@Query("req") String req);

    // 推荐圈子列表
    @Multipart
    @POST("?r=recflow/recflow/list")
    m_2<BaseModel<MeetOpusList>> getRecommendedOpusList(@PartMap Map<String, RequestBody> params);

    // 关注
    @GET("?r=Friend/Follow")
    m_2<BaseModel<String>> follow(@Query("req") String req);

    // 关注
    @GET("?r=Friend/Follow")
    m_2<BaseModel<Object>> followUser(@Query("req") String req);

    // 帖子列表
    @GET("?r=quanThread/PostThreadList")
    m_2<BaseModel<ThreadReplyData>> getPostThreadList(@Query("req") String req);

    // 发表评论
    @Multipart
    @POST("?r=articleCmt/create")
    m_2<BaseModel<ArticleCmtInfo>> createComment(@PartMap Map<String, RequestBody> params);

    // 文章评论列表
    @GET("?r=Article/CommentList")
    m_2<BaseModel<List<ArticleCmtInfo>>> getArticleComments(@Query("req") String req);

    // 文章删除我的评论
    @Multipart
    @POST("?r=articleCmt/destroy")
    m_2<BaseModel<Object>> deleteComment(@PartMap Map<String, RequestBody> params);

    // 获取活动详情
    @GET("?r=activity/activity/GetDetail")
    m_2<BaseModel<ExerciseDetail>> getExerciseDetail(@Query("req") String req);

    // 创建动态
    @Multipart
    @POST("?r=article/create")
    Call<BaseModel<ArticleDetailInfo>> createArticle(@PartMap Map<String, RequestBody> params);

    // 帖子回复列表
    @GET("?r=quanThread/getReplyList")
    m_2<BaseModel<ArrayList<ThreadReplyInfo>>> getThreadReplyList(@Query("req") String req);

    // 阵型详情
    @GET("?r=lts/inner/Material/FormationDetail")
    m_2<BaseModel<FormationDetailInfo>> getFormationDetail(@Query("req") String req);

    // 帖子详情
    @GET("?r=quanThread/detailPages")
    m_2<BaseModel<ThreadDetailBean>> getThreadDetail(@Query("req") String req);

    // 城市列表
    @GET("?r=common/getCityList")
    m_2<BaseModel<ArrayList<CityInfo>>> getCityList(@Query("req") String req);

    // 我的动态列表
    @GET("?r=Article/MyTimeline")
    m_2<BaseModel<ArrayList<ArticleDetailInfo>>> getMyTimeline(@Query("req") String req);

    // 用户我的圈子列表
    @GET("?r=quanThread/myThreads")
    m_2<BaseModel<ArrayList<CollectionThreadInfo>>> getMyThreads(@Query("req") String req);

    // 用户我的收藏列表
    @GET("?r=quanThread/CollectList")
    m_2<BaseModel<ArrayList<CollectionThreadInfo>>> getCollectList(@Query("req") String req);

    // 关注列表
    @GET("?r=Friend/GetFriendList")
    m_2<BaseModel<ArrayList<FollowListInfo>>> getFriendList(@Query("req") String req);

    // 粉丝列表
    @GET("?r=Friend/GetFanList")
    m_2<BaseModel<ArrayList<FollowListInfo>>> getFollowerList(@Query("req") String req);

    // 用户收藏话题
    @GET("?r=quanThread/CollectThread")
    m_2<BaseModel<String>> collectThread(@Query("req") String req);

    // 用户取消收藏话题
    @GET("?r=quanThread/CancelCollect")
    m_2<BaseModel<String>> cancelCollect(@Query("req") String req);

    // 删除话题
    @GET("?r=quanThread/destroy")
    m_2<BaseModel<String>> deleteThread(@Query("req") String req);

    // 移除粉丝
    @Multipart
    @POST("?r=Friend/RmFan")
    m_2<BaseModel<Object>> removeFan(@PartMap Map<String, RequestBody> params);

    // 话题暂停回复
    @GET("?r=quanThread/stopPost")
    m_2<BaseModel<String>> stopPost(@Query("req") String req);

    // 访问文章
    @GET("?r=Article/Visit")
    m_2<BaseModel<Object>> visitArticle(@Query("req") String req);

    // 删除相册图片
    @Multipart
    @POST("?r=UserDefaultAlbum/DelImg")
    m_2<BaseModel<Object>> deleteAlbumImage(@PartMap Map<String, RequestBody> params);

    // 添加相册图片
    @Multipart
    @POST("?r=UserDefaultAlbum/AddImg")
    m_2<BaseModel<Object>> addAlbumImage(@PartMap Map<String, RequestBody> params);

    // 首页顶部banner图
    @GET("?r=homePage/getBanner")
    m_2<BaseModel<HomePageBanner>> getHomeBanner(@Query("req") String req);
}
