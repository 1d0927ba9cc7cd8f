// Stand-in for MaterialShowcaseView's ShowcaseConfig (not served here): settings shared by a sequence.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
