package cn.garmevio.telderia.model;

/**
 * The switches and entries that the feature list names.
 */
public enum FeatureType
{
	INDEX_AD_TX,
	INDEX_AD_BEIZI,
	BANNER_AD_TX,
	MM_MOBILE,
	CHAT,
	COMMENT,
	WALLET
}
