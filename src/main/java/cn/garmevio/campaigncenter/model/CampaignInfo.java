package cn.garmevio.campaigncenter.model;

import java.io.Serializable;

/**
 * One campaign of the campaign center: its title, cover picture (a video campaign shows a play
 * mark), the link that opens it and the link of its "try it" button.
 */
public class CampaignInfo implements Serializable, Cloneable
{
	public enum CampaignType
	{
		Normal,
		Vedio,
	}

	private String title;
	private String coverUrl;
	private String openUrl;
	private String tryUrl;
	private CampaignType campaignType = CampaignType.Normal;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getCoverUrl()
	{
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl)
	{
		this.coverUrl = coverUrl;
	}

	public String getOpenUrl()
	{
		return openUrl;
	}

	public CampaignInfo setOpenUrl(String openUrl)
	{
		this.openUrl = openUrl;
		return this;
	}

	public String getTryUrl()
	{
		return tryUrl;
	}

	public void setTryUrl(String tryUrl)
	{
		this.tryUrl = tryUrl;
	}

	public CampaignType getCampaignType()
	{
		return campaignType;
	}

	public void setCampaignType(CampaignType campaignType)
	{
		this.campaignType = campaignType;
	}

	@Override
	public CampaignInfo clone()
	{
		try
		{
			return (CampaignInfo)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
