package com.ellemex.ParkingCat.Rankplat;

import com.rank_plat.util.RankPlatDataBaseManager;
import com.rank_plat.util.SaveDataUtil;
import com.rank_plat.util.SaveStorageUtil;

/**
 * Singleton whose constructor points the base manager's save utility at "save.json" under
 * "com.ellemex.ParkingCat/data".
 */
public class RankPlatDataManager extends RankPlatDataBaseManager {
	private static final RankPlatDataManager instance = new RankPlatDataManager();
	
	private RankPlatDataManager() {
		SaveDataUtil saveDataUtil = new SaveStorageUtil("com.ellemex.ParkingCat/data", "save.json");
		setSaveDataUtil(saveDataUtil);
	}
	
	/**
	 * The instance is built eagerly at class load, so the synchronized modifier guards nothing
	 * beyond returning that field.
	 */
	public static synchronized RankPlatDataManager getInstance() {
		return instance;
	}
}
