// Stand-in for Firebase JobDispatcher's Job, not served here: what a job asks for, built by Job.Builder.
package com.firebase.jobdispatcher;

public class Job {
    final String mTag;
    final Class<? extends JobService> mService;
    final Trigger mTrigger;
    final boolean mRecurring;
    final int mLifetime;
    final int mConstraints;

    private Job(Builder builder) {
        mTag = builder.mTag;
        mService = builder.mService;
        mTrigger = builder.mTrigger;
        mRecurring = builder.mRecurring;
        mLifetime = builder.mLifetime;
        mConstraints = builder.mConstraints;
    }

    public static class Builder {
        private String mTag;
        private Class<? extends JobService> mService;
        private Trigger mTrigger;
        private boolean mRecurring;
        private int mLifetime;
        private int mConstraints;

        Builder() {
        }

        public Builder setConstraints(int... constraints) {
            mConstraints = 0;
            for (int constraint : constraints) {
                mConstraints |= constraint;
            }
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            mRecurring = recurring;
            return this;
        }

        /** JobScheduler always replaces a job with the same id, which is what true asks for. */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            mTrigger = trigger;
            return this;
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            mLifetime = lifetime;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        /**
         * Builds without checks, whereas the library's builder validates first and throws when the
         * tag or service is missing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
