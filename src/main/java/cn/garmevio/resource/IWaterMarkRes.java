package cn.garmevio.resource;

public interface IWaterMarkRes
{
}
