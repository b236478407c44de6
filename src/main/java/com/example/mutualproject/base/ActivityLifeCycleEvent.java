/*
 * Names the lifecycle stages that BaseActivity1 and BaseActivity2 publish on their
 * lifecycleSubject.
 */
package com.example.mutualproject.base;

public enum ActivityLifeCycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
