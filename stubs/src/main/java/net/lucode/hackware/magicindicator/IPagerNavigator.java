package net.lucode.hackware.magicindicator;

/**
 * Stand-in (MagicIndicator is not served by any registry): the view a MagicIndicator shows,
 * told which page is selected.
 */
public interface IPagerNavigator {

    void onPageSelected(int position);
}
