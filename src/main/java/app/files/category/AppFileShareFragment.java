/*
 * Final variant of AppFileFragment that inherits all of its behaviour unchanged.
 */
package app.files.category;

public final class AppFileShareFragment extends AppFileFragment {
}
