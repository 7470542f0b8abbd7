/*
 * Declares how an implementer is handed an ActionDeal to bind.
 */
package com.evtezo.tp.widget;

import com.evtezo.tp.common.ActionDeal;

public interface ActionListener {
	
	void bindActionMethod(ActionDeal actionDeal);
}
