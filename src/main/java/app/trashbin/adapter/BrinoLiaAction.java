/*
 * Two singleton action states, edit and normal, each reached through its INSTANCE field. Both
 * nested classes build through the public constructor that takes a marker, which forwards to the
 * private no-argument constructor.
 */
package app.trashbin.adapter;

public abstract class BrinoLiaAction {
    private BrinoLiaAction() {
    }

    public BrinoLiaAction(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        this();
    }

    public static final class BrinoLiaActionEdit extends BrinoLiaAction {
        public static final BrinoLiaActionEdit INSTANCE = new BrinoLiaActionEdit();

        private BrinoLiaActionEdit() {
            super(null);
        }
    }

    public static final class BrinoLiaActionNormal extends BrinoLiaAction {
        public static final BrinoLiaActionNormal INSTANCE = new BrinoLiaActionNormal();

        private BrinoLiaActionNormal() {
            super(null);
        }
    }
}
