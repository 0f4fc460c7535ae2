package com.tapsdk.tapad.group;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: one ad request; the adapters read its public fields.
 */
public class DirichletAdRequest {
    public int spaceId;
    public int expressViewAcceptedWidth;
    public int expressViewAcceptedHeight;
    public int expressImageAcceptedWidth;
    public int expressImageAcceptedHeight;
    public int rewardAmount;
    public String rewardName;
    public String extra1;
    public String userId;

    public static class Builder {
        private final DirichletAdRequest request = new DirichletAdRequest();

        public Builder withSpaceId(int spaceId) {
            request.spaceId = spaceId;
            return this;
        }

        public Builder withRewardName(String rewardName) {
            request.rewardName = rewardName;
            return this;
        }

        public Builder withRewardAmount(int rewardAmount) {
            request.rewardAmount = rewardAmount;
            return this;
        }

        public Builder withUserId(String userId) {
            request.userId = userId;
            return this;
        }

        public Builder withExtra1(String extra1) {
            request.extra1 = extra1;
            return this;
        }

        public DirichletAdRequest build() {
            return request;
        }
    }
}
