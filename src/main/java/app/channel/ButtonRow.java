/*
 * Renders one of three screens from the same captured view model, icon, trailing slot and busy
 * label when called with a composer and an Integer. The variant picks the target: 0 calls
 * ChatScreens.MessageInput, 1 calls AttachSheetsKt.channelSearch, and any other value calls
 * AttachSheetsKt.AudioDeviceSheet. Each branch returns sa.f0_2.a after its call.
 */
package app.channel;

public final class ButtonRow implements gb.e_2 {
    public final String $busyLabel;
    public final gb.a_2 $icon;
    public final int variant;
    public final gb.a_2 $trailing;
    public final gb.c_2 $viewModel;

    /**
     * Sets variant to 1 whatever is passed, so an instance built through this constructor always
     * takes the channelSearch branch; the last int is not stored.
     */
    public ButtonRow(gb.c_2 viewModel, gb.a_2 icon, String busyLabel, gb.a_2 trailing, int i) {
        this.variant = 1;
        this.$viewModel = viewModel;
        this.$icon = icon;
        this.$busyLabel = busyLabel;
        this.$trailing = trailing;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        x1.o_2 composer = (x1.o_2) obj;
        switch (i) {
            case 0:
                ((Integer) obj2).intValue();
                ChatScreens.MessageInput(x1.d_2.c0(3121), this.$icon, this.$trailing, this.$viewModel, this.$busyLabel, composer);
                return sa.f0_2.a;
            case 1:
                ((Integer) obj2).intValue();
                AttachSheetsKt.channelSearch(x1.d_2.c0(3121), this.$icon, this.$trailing, this.$viewModel, this.$busyLabel, composer);
                return sa.f0_2.a;
            default:
                ((Integer) obj2).intValue();
                AttachSheetsKt.AudioDeviceSheet(x1.d_2.c0(3121), this.$icon, this.$trailing, this.$viewModel, this.$busyLabel, composer);
                return sa.f0_2.a;
        }
    }

    public ButtonRow(String busyLabel, gb.c_2 viewModel, gb.a_2 icon, gb.a_2 trailing, int i, int variant) {
        this.variant = variant;
        this.$busyLabel = busyLabel;
        this.$viewModel = viewModel;
        this.$icon = icon;
        this.$trailing = trailing;
    }
}
