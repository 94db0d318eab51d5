/*
 * Callback contract for the detail screen: LoadView plus delivery of loaded formation detail.
 */
package com.velrivex.common.formation;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.formation.FormationDetailInfo;

public interface FormationDetailView extends LoadView {
    void getFormationDetailSuccess(FormationDetailInfo info);
}
