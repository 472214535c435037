package jp.co.obranix.framework;

/**
 * The base class an app's launcher activity extends; all the work is GameActivity's.
 */
public class RootActivity extends GameActivity {
}
