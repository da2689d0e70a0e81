// Stand-in for MagicIndicator's IPagerIndicator: a mark that follows the pager's position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
