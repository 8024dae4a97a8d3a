package net.mcreator.pocketvillagers.accessor;

import net.minecraft.class_1915;
import net.minecraft.class_2338;

/**
 * 交易菜单访问器接口
 * 用于访问和修改交易菜单内部字段
 */
public interface MerchantMenuAccessor {

    /**
     * 获取方块位置
     */
    class_2338 pocketVillagers$getPocketCubePos();

    /**
     * 设置方块位置
     */
    void pocketVillagers$setPocketCubePos(class_2338 pos);

    /**
     * 获取已解锁的交易数量
     */
    int pocketVillagers$getUnlockedTradeCount();

    /**
     * 设置已解锁的交易数量
     */
    void pocketVillagers$setUnlockedTradeCount(int count);

    /**
     * 获取商人等级
     */
    int pocketVillagers$getMerchantLevel();

    /**
     * 设置经验值
     */
    void pocketVillagers$setMerchantXp(int xp);

    /**
     * 获取经验值
     */
    int pocketVillagers$getMerchantXp();

    /**
     * 检查是否允许交易
     */
    boolean pocketVillagers$shouldAllowTrade(int index);

    /**
     * 设置是否有工作台
     */
    void pocketVillagers$setHasWorkstation(boolean hasWorkstation);

    /**
     * 检查是否有工作台
     */
    boolean pocketVillagers$hasWorkstation();

    /**
     * 获取 trader（商人实体）
     */
    class_1915 pocketVillagers$getTrader();

    /**
     * 设置用户点击的选择索引
     */
    void pocketVillagers$setUserClickedSelection(int index);

    /**
     * 获取用户点击的选择索引
     */
    int pocketVillagers$getUserClickedSelection();

    /**
     * 设置是否允许选择交易提示
     */
    void pocketVillagers$setAllowSelectionHint(boolean allow);
}
