package cn.garmevio.resource.protocol;

public class ProtocolClient
{
}
