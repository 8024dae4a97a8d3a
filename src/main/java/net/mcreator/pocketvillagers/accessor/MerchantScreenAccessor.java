package net.mcreator.pocketvillagers.accessor;

/**
 * 交易界面访问器接口
 * 用于访问交易界面内部字段
 */
public interface MerchantScreenAccessor {

    /**
     * 获取界面左侧X坐标
     */
    int pocketVillagers$getLeftPos();

    /**
     * 获取界面顶部Y坐标
     */
    int pocketVillagers$getTopPos();

    /**
     * 获取界面宽度
     */
    int pocketVillagers$getImageWidth();

    /**
     * 获取界面高度
     */
    int pocketVillagers$getImageHeight();
}
