package cn.garmevio.resource;

public class ResListUtils extends ListUtils
{
}
