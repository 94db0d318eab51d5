package cn.garmevio.beautify4;

/**
 * The editor's modules (EditedPaths.openModule, the "BEAUTIFY_DEF_OPEN_PAGE" param); GetValue is the
 * number they travel as.
 */
public enum UiMode
{
	NORMAL(0),
	BEAUTIFY(1),
	SHOUSHEN(2),
	CAIZHUANG(3),
	LVJING(4),
	CLIP(5),
	XIANGKUANG(6),
	TIETU(7),
	MAOBOLI(8),
	MASAIKE(9),
	ZHIJIANMOFA(10),
	QUDOU(11),
	QUYANDAI(12),
	LIANGYAN(13),
	DAYAN(14),
	GAOBILIANG(15),
	WEIXIAO(16),
	MEIYA(17),
	MEIYAN(18),
	SHOUBI(19),
	ZENGGAO(20),
	YIJIANMENGZHUANG(21);

	private final int m_value;

	UiMode(int value)
	{
		m_value = value;
	}

	public int GetValue()
	{
		return m_value;
	}
}
