package cn.garmevio.resource;

public class LimitResHolder
{
}
