/*
 * Two singleton action states, edit and normal, each reached through its INSTANCE field. Both
 * nested classes build through the public constructor that takes a marker, which passes straight
 * through to the private no-argument constructor.
 */
package app.files.category;

public abstract class AppFileAction {
    private AppFileAction() {
    }

    public AppFileAction(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        this();
    }

    public static final class AppFileActionEdit extends AppFileAction {
        public static final AppFileActionEdit INSTANCE = new AppFileActionEdit();

        private AppFileActionEdit() {
            super(null);
        }
    }

    public static final class AppFileActionNormal extends AppFileAction {
        public static final AppFileActionNormal INSTANCE = new AppFileActionNormal();

        private AppFileActionNormal() {
            super(null);
        }
    }
}
