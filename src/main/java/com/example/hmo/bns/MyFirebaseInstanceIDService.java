package com.example.hmo.bns;

import com.example.hmo.bns.data.DAO;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {




    /**
     * Registers the token through DAO. Any failure is swallowed, so no retry happens here.
     */
    private void sendRegistrationToServer(String token) {

        try {
            DAO.newUser(token , getApplicationContext());

        }
        catch (Exception ex){

        }


    }

    /**
     * Called if InstanceID token is updated. This is also called when the InstanceID token
     * is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();


        sendRegistrationToServer(refreshedToken);
    }
}
