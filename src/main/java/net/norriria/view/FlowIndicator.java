/*
 * Indicator attached to a ViewFlow that receives its scroll positions as well as its switch
 * events.
 */
package net.norriria.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener
{
    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
