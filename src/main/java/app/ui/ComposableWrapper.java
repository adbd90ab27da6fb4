/*
 * Replays one of four row functions (Helpers.actionRow, Helpers.optionRow, SettingRows.settingRow
 * or DispatchOfferKt.switchRow) with arguments captured at construction. The variant field selects
 * which one is called. The content field has a loose type because it holds a gb.a_2 for variants 0
 * to 2 and a gb.c_2 for the switch row.
 */
package app.ui;

public final class ComposableWrapper implements gb.e_2 {

    public final int variant;
    public final String title;
    public final boolean ascending;
    public final boolean keepPublic;
    public final sa.f_2 content;
    public final int changed;

    /**
     * Fixes variant 1. The second int is the value invoke later passes as optionRow's trailing
     * argument.
     */
    public ComposableWrapper(String title, boolean ascending, boolean keepPublic, gb.a_2 content, int changed, int changed1) {
        this.variant = 1;
        this.title = title;
        this.ascending = ascending;
        this.keepPublic = keepPublic;
        this.content = content;
        this.changed = changed1;
    }

    /**
     * The byte only gives this constructor a distinct signature. Here variant must be 0, 1 or 2,
     * because any larger value reaches the default branch, whose gb.c_2 cast fails on the stored
     * gb.a_2.
     */
    public ComposableWrapper(String title, boolean ascending, boolean keepPublic, gb.a_2 content, int changed, int variant, byte marker) {
        this.variant = variant;
        this.title = title;
        this.ascending = ascending;
        this.keepPublic = keepPublic;
        this.content = content;
        this.changed = changed;
    }

    /**
     * ascending and title come in swapped order here. This constructor alone stores a gb.c_2 and
     * sets variant 3.
     */
    public ComposableWrapper(boolean ascending, String title, boolean keepPublic, gb.c_2 onChange, int changed, int changed1) {
        this.variant = 3;
        this.ascending = ascending;
        this.title = title;
        this.keepPublic = keepPublic;
        this.content = onChange;
        this.changed = changed1;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (this.variant) {
            case 0:
                Helpers.actionRow(this.title, this.ascending, this.keepPublic, (gb.a_2) this.content, (x1.o_2) o, x1.d_2.c0(this.changed | 1));
                break;
            case 1:
                // Unlike cases 0 and 2, this case passes x1.d_2.c0(1) and supplies the stored
                // changed value as a separate trailing argument.
                Helpers.optionRow(this.title, this.ascending, this.keepPublic, (gb.a_2) this.content, (x1.o_2) o, x1.d_2.c0(1), this.changed);
                break;
            case 2:
                SettingRows.settingRow(this.title, this.ascending, this.keepPublic, (gb.a_2) this.content, (x1.o_2) o, x1.d_2.c0(this.changed | 1));
                break;
            default:
                DispatchOfferKt.switchRow(this.ascending, this.title, this.keepPublic, (gb.c_2) this.content, (x1.o_2) o, x1.d_2.c0(49), this.changed);
                break;
        }
        return sa.f0_2.a;
    }
}
