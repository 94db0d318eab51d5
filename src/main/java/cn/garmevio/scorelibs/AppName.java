package cn.garmevio.scorelibs;

/**
 * The maker's apps whose install AbsAppInstall reports (credits for installing them).
 */
public enum AppName
{
	MRXJ, JP, JK, YX, QZXJ, TPHCQ, XNXJ, ZYQ, XMRE, POCO, C21
}
