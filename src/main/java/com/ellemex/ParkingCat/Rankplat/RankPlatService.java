/*
 * Hands the inherited service the app's singleton data manager, which saves to "save.json" in the
 * app's data directory.
 */
package com.ellemex.ParkingCat.Rankplat;

import com.rank_plat.service.RankPlatBaseService;
import com.rank_plat.util.RankPlatDataBaseManager;

public class RankPlatService extends RankPlatBaseService {
	@Override
	public RankPlatDataBaseManager getRankPlatDataManager() {
		return RankPlatDataManager.getInstance();
	}
}
