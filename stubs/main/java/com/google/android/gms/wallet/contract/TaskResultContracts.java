// Stand-in for Google Pay's TaskResultContracts (play-services-wallet is not served by the
// registry). A payment-gateway stand-in: the payment sheet opens nothing, and its result is
// cancelled unless the task already holds the payment data.
package com.google.android.gms.wallet.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;

public final class TaskResultContracts {

    private TaskResultContracts() {
    }

    public static final class GetPaymentDataResult extends ActivityResultContract<Task<PaymentData>, ApiTaskResult<PaymentData>> {

        @Override
        public Intent createIntent(Context context, Task<PaymentData> task) {
            return new Intent();
        }

        @Override
        public SynchronousResult<ApiTaskResult<PaymentData>> getSynchronousResult(Context context, Task<PaymentData> task) {
            return new SynchronousResult<>(task.isComplete() && task.isSuccessful()
                    ? new ApiTaskResult<>(task.getResult(), new Status(CommonStatusCodes.SUCCESS))
                    : new ApiTaskResult<>(null, new Status(CommonStatusCodes.CANCELED)));
        }

        @Override
        public ApiTaskResult<PaymentData> parseResult(int resultCode, Intent intent) {
            return new ApiTaskResult<>(null, new Status(CommonStatusCodes.CANCELED));
        }
    }
}
