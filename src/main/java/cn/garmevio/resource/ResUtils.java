package cn.garmevio.resource;

public class ResUtils
{
}
