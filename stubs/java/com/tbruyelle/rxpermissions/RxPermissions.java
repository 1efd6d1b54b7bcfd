// Stand-in for RxPermissions (not served by any registry): permissions already held are answered
// at once; the others are asked of the system through a headless fragment of the activity, whose
// onRequestPermissionsResult answers them (it does not depend on the activity passing results on).
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(new Func1<List<Permission>, Boolean>() {
            @Override
            public Boolean call(List<Permission> list) {
                for (Permission p : list) {
                    if (!p.granted) return false;
                }
                return true;
            }
        });
    }

    /**
     * Emits one Permission per name: held ones at once, the others when the system answers.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> held = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                held.add(new Permission(name, true, false));
            } else {
                asked.add(name);
            }
        }
        Observable<Permission> now = Observable.from(held);
        if (asked.isEmpty()) return now;
        return now.concatWith(fragment().ask(asked.toArray(new String[asked.size()])));
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Holds one subject per permission name being asked; the system's answer (any request code)
     * settles them. An interrupted request (empty arrays) counts every pending name as refused.
     */
    public static class PermissionsFragment extends Fragment {

        private final Map<String, ReplaySubject<Permission>> pending = new HashMap<>();

        Observable<Permission> ask(String[] permissions) {
            List<Observable<Permission>> answers = new ArrayList<>();
            for (String name : permissions) {
                ReplaySubject<Permission> subject = pending.get(name);
                if (subject == null) {
                    subject = ReplaySubject.create();
                    pending.put(name, subject);
                }
                answers.add(subject);
            }
            requestPermissions(permissions, 42);
            return Observable.concat(Observable.from(answers));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length == 0) {
                permissions = pending.keySet().toArray(new String[pending.size()]);
            }
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> subject = pending.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onCompleted();
            }
        }
    }
}
