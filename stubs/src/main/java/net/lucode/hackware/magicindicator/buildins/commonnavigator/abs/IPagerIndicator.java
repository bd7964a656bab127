package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's indicator interface (not served): a View drawn under the titles,
 * told the horizontal extent of the selected title.
 */
public interface IPagerIndicator {

    void onSelectedTitle(int left, int right);
}
