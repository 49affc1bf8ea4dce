package unnamed;

// 广义上的RequestListener。用于接收请求任务的结果。
public interface OnResultListener {

    // 通知产生的请求结果，
    void onResult(ResultResponse response);

}
