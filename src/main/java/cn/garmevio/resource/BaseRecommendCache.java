package cn.garmevio.resource;

public class BaseRecommendCache
{
}
